/*
 * Robolectric tests that start TimerActivity with a total time and follow its countdown on the
 * main looper. Each test builds the activity with startTimer, drives it by clicks, back presses or
 * stopLockTask, and polls with waitUntil for the state it expects. They check lock task mode, the
 * banner, the ad log, notifications and which screen is started next.
 */
package garvivo.focusstudyapp

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** Runs the main looper, as Android would between the real timer's ticks, until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    // The condition is checked after each idle, so one that is already met returns at once;
    // otherwise 200 rounds of 50 ms sleep give the 10 s named in the failure message.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    fail("condition not met within 10 s")
}

/**
 * Messages the ad stubs log under the tag Ads: banner loads start with "banner" and shown
 * interstitials end with " shown".
 */
fun adLog() = ShadowLog.getLogsForTag("Ads").map { it.msg }

@RunWith(RobolectricTestRunner::class)
class TimerActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    /**
     * This is a getter, so each read lists the notifications posted so far rather than those
     * present when the test object was built.
     */
    private val notifications get() = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * setup() takes the activity through create, start and resume before the test reads it.
     */
    private fun startTimer(milliseconds: Long): ActivityController<TimerActivity> {
        val intent = Intent(context, TimerActivity::class.java).putExtra(Constants.EXTRA_TOTAL_MILLISECONDS, milliseconds)
        return Robolectric.buildActivity(TimerActivity::class.java, intent).setup()
    }

    @Test
    fun countsDownOnlyWhilePinned() {
        val timer = startTimer(5000)
        val activity = timer.get()
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.lockTaskModeState)
        assertEquals(View.VISIBLE, activity.adView.visibility)
        // The banner stub logs the request's list of test devices, so this expects exactly one
        // banner load with one test device.
        assertEquals(listOf("banner test devices [TEST-DEVICE-MOTOROLA]"), adLog().filter { it.startsWith("banner") })
        assertEquals("00:00:05", activity.timeLabel.text)
        waitUntil { activity.remainingMillis < 5000 }

        // Leaving lock task mode should pause the countdown: the continue button appears, and
        // remainingMillis stays the same across 1.2 s of sleep and an idle.
        activity.stopLockTask()
        waitUntil { activity.continueButton.visibility == View.VISIBLE }
        val remaining = activity.remainingMillis
        Thread.sleep(1200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(remaining, activity.remainingMillis)

        // While the countdown is paused, back does not close the screen.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // Continuing pins the task again at once, and the button hides after the looper runs.
        activity.continueButton.performClick()
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.lockTaskModeState)
        waitUntil { activity.continueButton.visibility == View.GONE }
        timer.destroy()
    }

    @Test
    fun reachingZeroUnpinsNotifiesShowsTheAdAndOpensTheFinishScreen() {
        val activity = startTimer(500).get()
        waitUntil { activity.isFinishing }
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.lockTaskModeState)
        assertEquals(1, notifications.size)
        assertTrue(adLog().any { it.endsWith(" shown") })
        val finish = shadowOf(activity).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, finish.component!!.className)
        // The finish screen receives the same 500 ms total that the timer was started with.
        assertEquals(500L, finish.getLongExtra(Constants.EXTRA_TOTAL_MILLISECONDS, 0))
    }

    @Test
    fun premiumAndFinishSoundOffGiveNoBannerNoAdAndNoNotification() {
        getApp(context).premiumPurchased!!.set(true)
        // commit() writes synchronously, so the setting is stored before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("finishSound", false).commit()
        val activity = startTimer(500).get()
        assertEquals(View.GONE, activity.adView.visibility)
        waitUntil { activity.isFinishing }
        assertEquals(0, notifications.size)
        assertFalse(adLog().any { it.endsWith(" shown") || it.startsWith("banner") })
        assertEquals(FinishActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelEndsWithoutNotificationOrFinishScreen() {
        val activity = startTimer(60_000).get()
        activity.findViewById<Button>(R.id.cancelButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.lockTaskModeState)
        assertEquals(0, notifications.size)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
