// Stand-in for the chart library's text style (the library is not served by the registry here).
package com.github.aachartmodel.aainfographics.aaoptionsmodel

class AAStyle {
    var color: String? = null
    var fontSize: Float? = null

    fun color(prop: String?): AAStyle {
        color = prop
        return this
    }

    fun fontSize(prop: Float?): AAStyle {
        fontSize = prop
        return this
    }
}
