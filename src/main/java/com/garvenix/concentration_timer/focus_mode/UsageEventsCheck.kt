/*
 * Finds the foreground app from usage events: it scans the last hour of events and keeps the
 * newest move-to-foreground.
 */
package com.garvenix.concentration_timer.focus_mode

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
object UsageEventsCheck {
    fun getForegroundPackage(context: Context): String? {
        var currentApp: String? = null
        val usageStatsManager = context.getSystemService("usagestats") as UsageStatsManager
        val time = System.currentTimeMillis()
        // The window is 1000 * 60 * 60 = 3,600,000 ms, one hour before now.
        val usageEvents = usageStatsManager.queryEvents(time - 1000 * 60 * 60, time)
        val currentEvent = UsageEvents.Event()
        // The last app moved to the foreground within the past hour
        while (usageEvents.hasNextEvent()) {
            // A single Event object is filled in again on each step instead of creating a new one.
            usageEvents.getNextEvent(currentEvent)
            // Events are read in time order, so the last match wins. Example: A then B move to the
            // foreground, and B is returned. If there is no match, the result is null.
            if (currentEvent.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                currentApp = currentEvent.packageName
            }
        }
        return currentApp
    }
}
