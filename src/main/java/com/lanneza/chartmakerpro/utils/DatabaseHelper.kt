/*
 * Stores charts in one SQLite table, one row per chart, holding a Gson JSON copy of the
 * AAChartModel plus summary columns for listing. These are the name, type label, dataset and
 * variable counts, and timestamps. Callers share one instance from getInstance. createChart,
 * saveChart and copyChart derive the summary columns from the model each time they write, and
 * getChartById turns the JSON back into a model. getLastCreatedChartId is meant to follow an
 * insert, because it finds the newest row by its autoincrement id.
 */
package com.lanneza.chartmakerpro.utils

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.data.ChartInfo
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.google.gson.Gson

class DatabaseHelper private constructor(context: Context) : SQLiteOpenHelper(context, "chartmakerpro", null, 1) {

    companion object {
        /**
         * The instance is created on the first getInstance call and reused after that, so only
         * that first caller's context is passed to SQLiteOpenHelper.
         */
        private var instance: DatabaseHelper? = null

        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null)
                instance = DatabaseHelper(context)
            return instance!!
        }

        private const val CHARTS_TABLE = "charts"
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT keeps ids rising and unreused, which getLastCreatedChartId depends on;
        // type stores the label text from ChartType.parseChartTypeToString.
        db.execSQL("CREATE TABLE $CHARTS_TABLE" + "( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT, " +
                "create_time INTEGER, " +
                "last_open INTEGER, " +
                "type TEXT, " +
                "dataset_count INTEGER, " +
                "variable_count INTEGER, " +
                "chart_model TEXT" +
                ")")

        // This index serves the ORDER BY last_open in getChartInfosOrderedByLastOpen.
        db.execSQL("CREATE INDEX idx_last_open ON charts(last_open)")
        db.execSQL("CREATE INDEX create_time ON charts(last_open)")
        db.execSQL("CREATE INDEX type ON charts(last_open)")
    }

    /**
     * chartType and series must be non-null, or the !! operators throw; variable_count is the
     * length of the first series' data.
     */
    fun createChart(chartModel: AAChartModel) {
        val values = ContentValues()
        values.put("name", chartModel.title)
        values.put("create_time", DateTimeHelper.getCurrentTimestamp())
        values.put("last_open", DateTimeHelper.getCurrentTimestamp())
        values.put("type", ChartType.parseChartTypeToString(chartModel.chartType!!))
        values.put("dataset_count", chartModel.series!!.size)
        values.put("variable_count", ChartAccessor.getChartModelSeriesDataByIndex(chartModel, 0).size)
        values.put("chart_model", Gson().toJson(chartModel))
        writableDatabase.insert(CHARTS_TABLE, null, values)
    }

    /**
     * create_time is left as stored, while last_open is refreshed, which moves the saved chart to
     * the front of the last-opened list.
     */
    fun saveChart(id: Int, chartModel: AAChartModel) {
        val values = ContentValues()
        values.put("name", chartModel.title)
        values.put("last_open", DateTimeHelper.getCurrentTimestamp())
        values.put("type", ChartType.parseChartTypeToString(chartModel.chartType!!))
        values.put("dataset_count", chartModel.series!!.size)
        values.put("variable_count", ChartAccessor.getChartModelSeriesDataByIndex(chartModel, 0).size)
        values.put("chart_model", Gson().toJson(chartModel))
        writableDatabase.update(CHARTS_TABLE, values, "id=?", arrayOf("$id"))
    }

    fun removeChart(id: Int) {
        writableDatabase.delete(CHARTS_TABLE, "id=?", arrayOf("$id"))
    }

    /**
     * Duplicates a stored chart as a new row with fresh timestamps; with a context, the title
     * becomes the old title followed by the localized copy string in parentheses, and with null
     * the title is unchanged.
     */
    fun copyChart(id: Int, context: Context?) {
        val cursor = writableDatabase.rawQuery("SELECT chart_model FROM $CHARTS_TABLE WHERE id = $id", null)
        // If no row has this id, the cursor is empty and getString throws.
        cursor.moveToFirst()
        val chartModelInfo = cursor.getString(0)
        cursor.close()
        val chartModel = Gson().fromJson(chartModelInfo, AAChartModel::class.java)
        val values = ContentValues()
        if (context != null)
            chartModel.title = chartModel.title + " (" + context.getString(R.string.copy) + ")"
        values.put("name", chartModel.title)
        values.put("create_time", DateTimeHelper.getCurrentTimestamp())
        values.put("last_open", DateTimeHelper.getCurrentTimestamp())
        values.put("type", ChartType.parseChartTypeToString(chartModel.chartType!!))
        values.put("dataset_count", chartModel.series!!.size)
        values.put("variable_count", ChartAccessor.getChartModelSeriesDataByIndex(chartModel, 0).size)
        values.put("chart_model", Gson().toJson(chartModel))
        writableDatabase.insert(CHARTS_TABLE, null, values)
    }

    /**
     * Returns the deserialized model; a missing id makes getString throw on the empty cursor.
     */
    fun getChartById(id: Int) : AAChartModel {
        val cursor = readableDatabase.rawQuery("SELECT chart_model FROM $CHARTS_TABLE WHERE id = $id", null)
        cursor.moveToFirst()
        val chartModelInfo = cursor.getString(0)
        cursor.close()
        return Gson().fromJson(chartModelInfo, AAChartModel::class.java)
    }

    fun getLastCreatedChartId() : Int {
        // The highest id is the latest insert because of AUTOINCREMENT; on an empty table getInt
        // throws.
        val cursor = readableDatabase.rawQuery("SELECT id FROM $CHARTS_TABLE ORDER BY id DESC LIMIT 1", null)
        cursor.moveToFirst()
        val id = cursor.getInt(0)
        cursor.close()
        return id
    }

    fun getChartInfosOrderedByLastOpen() : ArrayList<ChartInfo> {
        val cursor = readableDatabase.rawQuery("SELECT id, name, type, dataset_count, variable_count, last_open FROM $CHARTS_TABLE ORDER BY last_open DESC", null)
        val count = cursor.count
        // The array is sized to the row count and filled in cursor order, so every slot is set
        // before the cast to a non-null list.
        val chartInfos = arrayOfNulls<ChartInfo>(count)
        cursor.moveToFirst()
        var i = 0
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(0)
            val name = cursor.getString(1)
            val type = cursor.getString(2)
            val datasets = cursor.getInt(3)
            val vars = cursor.getInt(4)
            val lastOpen = cursor.getLong(5)
            chartInfos[i] = ChartInfo(id, name, type, datasets, vars, lastOpen)
            i++
            cursor.moveToNext()
        }
        cursor.close()
        return ArrayList(chartInfos.toList() as List<ChartInfo>)
    }

    fun getChartCount() : Int {
        // Any exception from opening or querying the database is turned into a count of 0.
        try {
            val cursor = readableDatabase.rawQuery("SELECT COUNT(*) FROM $CHARTS_TABLE", null)
            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            return count
        } catch (ignored: Exception) {
            return 0
        }
    }

}
