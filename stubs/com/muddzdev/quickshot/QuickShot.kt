// Stand-in for the QuickShot library (not served by the registry here): takes a bitmap of a view and
// writes it to <path>/<filename>.jpg (or .png), reporting the result to the listener.
package com.muddzdev.quickshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import java.io.File
import java.io.FileOutputStream

class QuickShot private constructor(private val view: View) {

    private var listener: QuickShotListener? = null
    private var loggingEnabled = false
    private var path: String? = null
    private var filename = "QuickShot_${System.currentTimeMillis()}"
    private var format = Bitmap.CompressFormat.JPEG
    private var extension = ".jpg"

    companion object {
        fun of(view: View) = QuickShot(view)
    }

    fun setResultListener(listener: QuickShotListener) = apply { this.listener = listener }

    fun enableLogging() = apply { loggingEnabled = true }

    fun setPath(path: String) = apply { this.path = path }

    fun setFilename(filename: String) = apply { this.filename = filename }

    fun toPNG() = apply {
        format = Bitmap.CompressFormat.PNG
        extension = ".png"
    }

    /**
     * Saves synchronously and calls the listener before returning, unlike the library, which saves
     * in a background task; with no path set it writes to the app's files directory, not Pictures.
     */
    fun save() {
        val file = File(path ?: view.context.filesDir.absolutePath, filename + extension)
        try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { getBitmap().compress(format, 100, it) }
            if (loggingEnabled) Log.d("QuickShot", "Saved ${file.absolutePath}")
            listener?.onQuickShotSuccess(file.absolutePath)
        } catch (e: Exception) {
            if (loggingEnabled) Log.e("QuickShot", "Saving ${file.absolutePath} failed", e)
            listener?.onQuickShotFailed(file.absolutePath, e.message)
        }
    }

    private fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    interface QuickShotListener {
        fun onQuickShotSuccess(imagePath: String?)
        fun onQuickShotFailed(imagePath: String?, errorMsg: String?)
    }
}
