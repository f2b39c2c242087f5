/*
 * Base for the data-table elements, holding each one's column and row position and its container.
 * The container is painted by position: the corner color at row 0 column 0, the header color along
 * the rest of row 0, and alternating even and odd stripes below. Theme colors are resolved once
 * per attribute and cached in a shared map.
 */
package com.lanneza.chartmakerpro.datatable

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import androidx.annotation.AttrRes
import com.lanneza.chartmakerpro.R

abstract class DataTableElement(var colIndex:Int, var rowIndex:Int, val container: ViewGroup) {
    init {
        // Add buttons keep their own background. This runs in the superclass init before subclass
        // fields are set, so paintBackground may only use the fields declared here.
        if(this !is DataTableAddButton){
            paintBackground()
        }
    }

    /**
     * Background stripes depend on rowIndex, so a moved element is repainted. A row or column also
     * redraws its default name, which contains its number.
     */
    fun setNewIndices(newColIndex:Int, newRowIndex:Int){
        this.colIndex = newColIndex
        this.rowIndex = newRowIndex
        paintBackground()
        if(this is DataTableRow){
            this.setVariableText()
        } else if(this is DataTableColumn){
            this.setSeriesText()
        }
    }

   fun paintBackground(){
       if(rowIndex == 0){
           if(colIndex==0){
               container.setBackgroundColor(
                   getColor(
                       container.context,
                       R.attr.colorTableCorner
                   )!!
               )
           }else{
               container.setBackgroundColor(
                   getColor(
                       container.context,
                       R.attr.colorTableHeader
                   )!!
               )

           }
       }else{
           // Row 0 is handled above, so rows 2, 4 and so on get the even color and rows 1, 3 and
           // so on get the odd one.
           if( rowIndex%2==0 ){
               container.setBackgroundColor(
                   getColor(
                       container.context,
                       R.attr.colorTableEven
                   )!!
               )
           }else{
               container.setBackgroundColor(
                   getColor(
                       container.context,
                       R.attr.colorTableOdd
                   )!!
               )

           }
       }

   }

    /**
     * Caches colors resolved from theme attributes, keyed by attribute resource id.
     */
    companion object {
        private val attrResColorPairs = HashMap<Int, Int>()
        /**
         * The first lookup of an attribute fixes its color while the map lives. Later calls return
         * the cached value even when they are passed a different Context or theme.
         */
        fun getColor(c: Context, @AttrRes attrRes: Int): Int? {
            if (attrResColorPairs.containsKey(attrRes)) {
                return attrResColorPairs[attrRes]
            } else {
                val typedValue = TypedValue()
                c.theme.resolveAttribute(attrRes, typedValue, true)
                val color = typedValue.data
                attrResColorPairs[attrRes] = color
                return color
            }
        }
    }
}
