/*
 * Stores per-install usage state in the default shared preferences through a singleton. Every
 * accessor dereferences prefs with !!, so initialize must run first or calls throw. initialize
 * writes the first-run timestamp only once, and later calls measure elapsed hours from it. The two
 * flags are only ever set to true; nothing here clears them.
 */
package com.lanneza.chartmakerpro.utils

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.lanneza.chartmakerpro.activities.MainActivity

// Keeps the first run time, session count, ads state and rate state in the default shared preferences
object UserTracker {

    private var prefs: SharedPreferences? = null
    private var mainActivity: MainActivity? = null

    fun initialize(activity: MainActivity) {
        mainActivity = activity
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        //  if preferences don't have any first_run_ts it means, it's the first run, so let's track that
        if (prefs!!.getLong("first_run_ts", -1) == -1L) {
            prefs!!.edit().putLong("first_run_ts", DateTimeHelper.getCurrentTimestamp()).apply()
        }
    }


    fun getSessionCount(): Int {
        return prefs!!.getInt("session_count", 0)
    }

    fun increaseAndGetSessionCount(): Int {
        val sessionCount = getSessionCount()
        prefs!!.edit().putInt("session_count", sessionCount + 1).apply()
        // Returns the locally computed count; apply() updates the in-memory preferences at once,
        // so a following getSessionCount already sees it.
        return sessionCount+1
    }

    fun getHoursPassedAfterFirstRun(): Int {
        val firstRunTs = prefs!!.getLong("first_run_ts", 0)
        val currentTs = DateTimeHelper.getCurrentTimestamp()
        // The timestamps are treated as milliseconds: a 7,200,000 ms gap gives 7200 seconds, then
        // 2 hours, and integer division drops partial hours.
        val diffInSeconds = (currentTs - firstRunTs) / 1000
        return (diffInSeconds / 60 / 60).toInt()

    }


    fun areAdsDisabled(): Boolean {
        return prefs!!.getBoolean("ads_disabled", false)
    }

    fun makeAdsDisabled() {
        prefs!!.edit().putBoolean("ads_disabled", true).apply()
    }


    fun isRateClickedBefore(): Boolean {
        return prefs!!.getBoolean("rate_clicked_before", false)
    }

    fun makeRateClickedBefore() {
        prefs!!.edit().putBoolean("rate_clicked_before", true).apply()
    }


}
