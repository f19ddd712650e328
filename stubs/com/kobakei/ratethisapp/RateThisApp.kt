/*
 * Stand-in for the rate-prompt library com.kobakei:ratethisapp, which no registry here serves.
 * Written for this project from MainActivity's calls alone: it counts launches, remembers the
 * first launch and asks for a rating once both thresholds of its Config are reached.
 */
package com.kobakei.ratethisapp

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.concurrent.TimeUnit

object RateThisApp {
    private const val PREFS = "RateThisApp"
    private const val KEY_INSTALL_DATE = "install_date"
    private const val KEY_LAUNCH_TIMES = "launch_times"
    private const val KEY_OPT_OUT = "opt_out"

    class Config(val criteriaInstallDays: Int, val criteriaLaunchTimes: Int)

    private var config = Config(7, 10)

    fun init(config: Config) {
        this.config = config
    }

    // Records the first launch time once and counts this launch.
    fun onStart(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1)
        editor.apply()
    }

    private fun shouldShowRateDialog(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_OPT_OUT, false)) {
            return false
        }
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, 0))
        return prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.criteriaLaunchTimes && days >= config.criteriaInstallDays
    }

    fun showRateDialogIfNeeded(context: Context): Boolean {
        if (!shouldShowRateDialog(context)) {
            return false
        }
        // The Later button has no listener here, so it only closes the dialog and the stored
        // counts stay met. The library's Later also clears its stored launch count and install
        // date and records when to ask again.
        AlertDialog.Builder(context)
            .setTitle("Rate this app")
            .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
            .setPositiveButton("Rate now") { _, _ ->
                val id = context.packageName
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
                }
                optOut(context)
            }
            .setNeutralButton("Later", null)
            .setNegativeButton("No, thanks") { _, _ -> optOut(context) }
            .show()
        return true
    }

    private fun optOut(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OPT_OUT, true).apply()
    }
}
