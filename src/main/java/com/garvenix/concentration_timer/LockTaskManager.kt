/*
 * Wraps Android lock task mode (screen pinning) for an activity, checking the current state first
 * so that start and stop call the platform only when the mode actually has to change.
 */
package com.garvenix.concentration_timer

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build

object LockTaskManager {

    // Start lock task (screen pinning)
    fun start(activity: Activity) {
        if (!lockTaskIsActive(activity)) {
            activity.startLockTask()
        }
    }

    // Stop lock task (unpin screen)
    fun stop(activity: Activity) {
        if (lockTaskIsActive(activity)) {
            activity.stopLockTask()
        }
    }

    // Check if lock task mode is active
    fun lockTaskIsActive(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Before API 23 only the boolean isInLockTaskMode exists; from 23 on, any state other than
        // NONE, pinned or locked, counts as active.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activityManager.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
        } else {
            @Suppress("DEPRECATION")
            activityManager.isInLockTaskMode
        }
    }
}
