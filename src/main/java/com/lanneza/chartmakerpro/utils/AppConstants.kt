package com.lanneza.chartmakerpro.utils

object AppConstants {
    // Set when the full screen preview pauses; MainActivity shows an interstitial on its next resume.
    var showAdOnActivityResume = false
}
