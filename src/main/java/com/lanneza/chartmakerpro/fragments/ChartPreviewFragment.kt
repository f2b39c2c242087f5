/*
 * Shows a preview of the current chart and offers rotate, full-screen, share and save actions for
 * it. onViewCreated wires four buttons. Share and save first check storage permissions on API 23
 * and up, then call a MediaStore path on API 29 and up or a QuickShot file path on older versions.
 * The MediaStore paths capture the chart at once through a reflective call into QuickShot and
 * write a JPEG. The older paths let QuickShot write a PNG and report back later through listener
 * callbacks. Failures and successful saves are reported with showSnackbar.
 */
package com.lanneza.chartmakerpro.fragments

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.FullScreenPreviewActivity
import com.lanneza.chartmakerpro.utils.AnalyticsManager
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.ChartType
import com.lanneza.chartmakerpro.utils.DateTimeHelper
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.rongi.rotate_layout.layout.RotateLayout
import com.google.android.material.snackbar.Snackbar
import com.muddzdev.quickshot.QuickShot
import java.io.File
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.jvm.isAccessible

/**
 * Hosts the chart preview. It reads the chart through ChartAccessor's shared state and keeps no
 * state of its own between calls.
 */
class ChartPreviewFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chart_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All listeners look up their views when clicked, so they always act on the view this
        // fragment currently shows.
        val rotateButton = view.findViewById<ImageButton>(R.id.previewRotateButton)
        rotateButton.setOnClickListener {
            val container = view.findViewById<RotateLayout>(R.id.previewRotateContainer)
            // Each tap adds 270 to the angle, which is a quarter turn equal to -90 modulo 360.
            // Four taps bring the content back to its starting orientation.
            container.angle += 270
        }

        val fullscreenButton = view.findViewById<ImageButton>(R.id.previewFullScreenButton)
        fullscreenButton.setOnClickListener {
            val intent = Intent(context, FullScreenPreviewActivity::class.java)
            // The full-screen screen gets the chart id under the key "id" rather than the chart
            // model itself.
            intent.putExtra("id", ChartAccessor.currentChartId)
            startActivity(intent)
        }

        val shareButton = view.findViewById<ImageButton>(R.id.previewShareButton)
        shareButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the fragment is detached, activity is null, and null compared with
                // PERMISSION_GRANTED is false, so the check counts as not granted.
                val hasWriteStoragePermission =
                    activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                val hasRead =
                    activity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                if (hasWriteStoragePermission && hasRead) {
                    shareScreenshot()
                } else {
                    // The request goes through the activity, so its result is delivered to the
                    // activity's callback with request code 801, not to this fragment.
                    activity?.requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        801
                    )
                }
            } else {
                // Below API 23, permissions are granted at install time, so no runtime check is
                // needed.
                shareScreenshot()
            }
        }

        val saveButton = view.findViewById<ImageButton>(R.id.previewSaveButton)
        saveButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // These hold nullable Ints. A detached fragment yields null, which fails the
                // equality checks below.
                val hasReadStoragePermission =
                    activity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                val hasWriteStoragePermission =
                    activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED && hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    saveScreenshot()
                } else {
                    // Request code 800 marks a save request, so the activity can tell it apart
                    // from the share request, which uses 801.
                    activity?.requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        800
                    )
                }
            } else {
                saveScreenshot()
            }
        }
    }

    fun saveScreenshot() {
        // API 29 is where MediaStore RELATIVE_PATH and scoped storage apply. Older versions write
        // files directly through QuickShot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveScreenshotScopedStorage()
        } else {
            saveScreenshotLegacy()
        }
        // This runs right after dispatch and does not wait for the result. On older versions the
        // capture is asynchronous, so it may be logged before the file is written.
        AnalyticsManager.saveSSClicked()
    }

    fun shareScreenshot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            shareScreenshotScopedStorage()
        } else {
            shareScreenshotLegacy()
        }
        AnalyticsManager.shareChartClicked()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveScreenshotScopedStorage() {
        try {
            val context = requireActivity()
            val contentResolver = context.contentResolver
            val contentValues = ContentValues().apply {
                // The timestamp keeps each display name distinct. RELATIVE_PATH puts the entry in
                // the shared Pictures collection.
                put(MediaStore.MediaColumns.DISPLAY_NAME, "chart_maker_pro_${DateTimeHelper.getCurrentTimestamp()}.jpg")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            // insert can return null. The uri!! below then throws, and the catch turns that into
            // the failure snackbar.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            // use closes the stream on the failure path too.
            contentResolver.openOutputStream(uri!!).use { stream ->
                val quickShot = QuickShot.of(requireView().findViewById<AAChartView>(R.id.chartPreview))
                // If QuickShot has no declared function named getBitmap, callPrivateFunc returns
                // null and the cast throws, which also ends in the failure snackbar.
                val bitmap = quickShot.callPrivateFunc("getBitmap") as Bitmap
                // Quality 100 is the highest JPEG quality, so the compression loss is as small as
                // JPEG allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            }
            showSnackbar(getString(R.string.chart_has_been_saved_successfully))
        } catch (ex: Exception) {
            ex.printStackTrace()
            showSnackbar(getString(R.string.saving_chart_has_failed))
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun shareScreenshotScopedStorage() {
        try {
            val context = requireActivity()
            val contentResolver = context.contentResolver
            val contentValues = ContentValues().apply {
                // The entry is built the same way as when saving, so a shared chart also stays in
                // Pictures.
                put(MediaStore.MediaColumns.DISPLAY_NAME, "chart_maker_pro_${DateTimeHelper.getCurrentTimestamp()}.jpg")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            // A null result here makes uri!! throw inside the try, and the sharing-failed snackbar
            // is shown.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            contentResolver.openOutputStream(uri!!).use { stream ->
                val quickShot = QuickShot.of(requireView().findViewById<AAChartView>(R.id.chartPreview))
                val bitmap = quickShot.callPrivateFunc("getBitmap") as Bitmap
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

                val intent = Intent(Intent.ACTION_SEND)
                // Assigning flags replaces any existing flags with only the read grant. The grant
                // lets the receiving app open the MediaStore uri.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/jpg"
                // The chooser is launched inside the use block, so the stream is closed only after
                // startActivity returns. A successful share shows no snackbar.
                activity?.startActivity(Intent.createChooser(intent, getString(R.string.share_via)))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            showSnackbar(getString(R.string.sharing_chart_has_failed))
        }
    }

    private fun shareScreenshotLegacy() {
        var mainDir: String? = null
        try {
            // If this throws, mainDir stays null and setPath is skipped further down.
            mainDir = activity?.filesDir!!.absolutePath + File.separator + "Chart Maker Pro"
        } catch (e: java.lang.Exception) {
        }
        // The listener callbacks run after save() is called and may arrive once the fragment has
        // left its activity. For that reason each callback checks isAdded before calling
        // getString.
        val quickShot =
            QuickShot.of(requireView().findViewById<AAChartView>(R.id.chartPreview))
                .setResultListener(object : QuickShot.QuickShotListener {
                    override fun onQuickShotSuccess(imagePath: String?) {
                        // A null path on success does nothing: no chooser and no message.
                        imagePath?.let {
                            try {
                                val shareIntent = Intent(Intent.ACTION_SEND)
                                shareIntent.type = "image/png"

                                // The authority, the package name plus ".provider", must match the
                                // FileProvider declared for the app. Otherwise getUriForFile
                                // throws and the catch shows the failure message.
                                shareIntent.putExtra(
                                    Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                        requireContext(),
                                        requireContext().applicationContext.packageName + ".provider",
                                        File(it)
                                    )
                                )
                                // A store link built from the package name is appended to the
                                // share text.
                                shareIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    getString(R.string.share_chart_extra_text) +
                                        "https://play.google.com/store/apps/details?id=" + requireContext().applicationContext.packageName
                                )
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                activity?.startActivity(
                                    Intent.createChooser(
                                        shareIntent,
                                        getString(R.string.share_via)
                                    )
                                )
                            } catch (ex: Exception) {
                                if (isAdded) showSnackbar(getString(R.string.sharing_chart_has_failed))
                            }
                        }
                    }

                    override fun onQuickShotFailed(imagePath: String?, errorMsg: String?) {
                        if (isAdded) showSnackbar(getString(R.string.sharing_chart_has_failed))
                    }
                }).enableLogging()
        // Without a directory, QuickShot keeps its own default save location.
        mainDir?.let { quickShot.setPath(it) }
        val chartName = "chart_maker_pro_${DateTimeHelper.getCurrentTimestamp()}"
        // toPNG and save start the capture. The result arrives through the listener above, not
        // through a return value.
        quickShot.setFilename(chartName).toPNG().save()
    }

    private fun saveScreenshotLegacy() {
        var mainDir = ""
        try {
            // The first external media directory is used. If it is missing, the exception leaves
            // mainDir empty and setPath is skipped.
            mainDir = activity?.externalMediaDirs!![0]
                .absolutePath + File.separator + "Chart Maker Pro"
        } catch (e: java.lang.Exception) {

        }
        // chartType must be non-null here. This code sits outside any try block.
        val chartModel = ChartAccessor.getChartModel(requireContext())
        // Spaces become underscores for the file name. For example, a type string "Line Area"
        // gives a name starting "Line_Area_", followed by the timestamp.
        val chartTypeStr =
            ChartType.parseChartTypeToString(chartModel.chartType!!).replace(" ", "_")
        val chartName = "${chartTypeStr}_${DateTimeHelper.getCurrentTimestamp()}"

        val quickShot =
            QuickShot.of(requireView().findViewById<AAChartView>(R.id.chartPreview))
                .setResultListener(object : QuickShot.QuickShotListener {
                    override fun onQuickShotSuccess(imagePath: String?) {
                        if (isAdded) showSnackbar(getString(R.string.chart_has_been_saved_successfully))
                    }

                    override fun onQuickShotFailed(imagePath: String?, errorMsg: String?) {
                        if (isAdded) showSnackbar(getString(R.string.saving_chart_has_failed))
                    }
                }).enableLogging()
        // An empty mainDir means no media directory was found, so QuickShot's default location is
        // used.
        if (mainDir.isNotEmpty()) {
            quickShot.setPath(mainDir)
        }
        quickShot.setFilename(chartName).toPNG().save()
    }

    /**
     * Renders the model currently held by ChartAccessor into the preview. requireView throws if it
     * is called before the view exists or after it is destroyed.
     */
    fun drawChartModel() {
        val aaChartView = requireView().findViewById<AAChartView>(R.id.chartPreview)
        val chartModel = ChartAccessor.getChartModel(requireContext())
        aaChartView.aa_drawChartWithChartModel(chartModel)
    }

    /**
     * The snackbar is anchored to the chart view. It runs from async QuickShot callbacks, so once
     * the view is gone nothing is shown.
     */
    fun showSnackbar(message: String) {
        val preview = view?.findViewById<AAChartView>(R.id.chartPreview) ?: return
        Snackbar.make(preview, message, Snackbar.LENGTH_LONG).show()
    }

    // Calls a declared (possibly private) member function of the receiver by name via reflection
    inline fun <reified T : Any> T.callPrivateFunc(name: String, vararg args: Any?): Any? =
        T::class
            .declaredMemberFunctions
            .firstOrNull { it.name == name }
            ?.apply { isAccessible = true }
            ?.call(this, *args)
}
