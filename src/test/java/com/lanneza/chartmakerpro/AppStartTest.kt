/*
 * Runs MainActivity under Robolectric with native graphics on a fixed 360×640 dp screen, starting
 * from a reset app, so the first screen is the charts list with no stored charts.
 */
package com.lanneza.chartmakerpro

import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app's start command: launches MainActivity and saves what its first screen shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Before
    fun setUp() = resetAppState()

    @Test
    fun startShowsTheChartsList() {
        val activity = launchMainActivity().get()
        val file = savePng(activity.window.decorView, "app-start.png")
        assertTrue(file.length() > 0)
        // The no-chart row's text proves that the list came up empty.
        assertTrue(activity.listTexts().any { it.contains("No charts yet") })
    }
}
