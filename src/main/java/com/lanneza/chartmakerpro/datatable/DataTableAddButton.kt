package com.lanneza.chartmakerpro.datatable

import android.view.ViewGroup

/**
 * Appends a series (after the last column) or a variable (after the last row). It keeps its own
 * background, unlike the other elements.
 */
class DataTableAddButton(mColIndex: Int, mRowIndex: Int, container: ViewGroup, onAdd: () -> Unit) :
    DataTableElement(mColIndex, mRowIndex, container) {
    init {
        container.setOnClickListener { onAdd() }
    }
}
