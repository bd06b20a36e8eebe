/*
 * Finds the foreground app on pre-Lollipop devices from the top activity of the most recent
 * running task.
 */
package com.garvenix.concentration_timer.focus_mode

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object RunningTaskCheck {
    fun getForegroundPackage(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asking for one task returns only the most recent one, whose top activity is in front.
        val taskInfo = am.getRunningTasks(1)
        val componentInfo = taskInfo[0]?.topActivity
        val packageName: String? = componentInfo?.packageName
        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The name is resolved through PackageManager, so a failed lookup returns "" instead of
        // null.
        return if (packageInfo != null) packageInfo.applicationInfo.packageName else ""
    }
}
