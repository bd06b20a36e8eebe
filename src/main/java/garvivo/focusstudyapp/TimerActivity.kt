/*
 * Runs a locked-down countdown whose length arrives as an intent extra, pinning the screen with
 * lock task mode while it runs. A java.util.Timer ticks every 500 ms on a background thread. Each
 * tick redraws the label through runOnUiThread and subtracts 500 ms only while pinning is active.
 * Each tick also shows the continue button whenever pinning has been left, so the user can pin
 * again. When the count drops below zero, or cancel is tapped, onFinish stops the timer and
 * unpins, may post a notification, and closes after an interstitial.
 */
package garvivo.focusstudyapp

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.TextView

import garvivo.focusstudyapp.Constants.EXTRA_TOTAL_MILLISECONDS
import garvivo.focusstudyapp.Constants.NOTIFICATION_CHANNEL_DESCRIPTION
import garvivo.focusstudyapp.Constants.NOTIFICATION_CHANNEL_ID
import garvivo.focusstudyapp.Constants.NOTIFICATION_CHANNEL_NAME
import garvivo.focusstudyapp.Constants.TEST_DEVICE_MOTOROLA

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.util.Timer
import java.util.TimerTask

class TimerActivity : AppCompatActivity() {
    @BindView(R.id.adView) lateinit var adView: AdView
    @BindView(R.id.continueButton) lateinit var continueButton: Button
    @BindView(R.id.timeLabel) lateinit var timeLabel: TextView
    val LOG_TAG = TimerActivity::class.java.toString()
    /**
     * Length chosen by the caller, 0 if the extra is missing; it is never decremented, so
     * FinishActivity receives the full session length.
     */
    var totalMilliseconds: Long = 0
    /**
     * Decremented on the timer thread and read later on the UI thread inside onFinish's
     * interstitial callback.
     */
    var remainingMillis: Long = 0
    var timer: Timer? = null
    var showFinishNotification = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer)

        ButterKnife.bind(this)

        // initialize time vars
        totalMilliseconds = intent.getLongExtra(EXTRA_TOTAL_MILLISECONDS, 0)
        // The countdown starts at the full length.
        remainingMillis = totalMilliseconds

        // setup views
        loadBanner()

        // locktask mode
        startLockTask()

        // Draws the starting time at once; the first tick, with delay 0, redraws the same value.
        updateTimeLabel()

        // start timer
        startTimer()
    }

    fun loadBanner() {
        // Premium users get no banner; the ad view is hidden instead.
        if (!app.premiumPurchased?.get()!!) {
            val adRequest = AdRequest.Builder().addTestDevice(TEST_DEVICE_MOTOROLA).build()
            adView.loadAd(adRequest)
        } else {
            adView.visibility = GONE
        }
    }

    /**
     * Left empty so the back button cannot leave the countdown.
     */
    override fun onBackPressed() {
        // disable back button to abort timer
    }

    fun startTimer() {
        // start timer
        timer = Timer()
        // The period of 500 must match the 500 subtracted per tick in onTimerUpdate, or the label
        // drifts from real time.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                onTimerUpdate()
            }
        }, 0, 500)
    }

    /**
     * Runs on the Timer's thread, not the UI thread, so view changes go through runOnUiThread.
     */
    fun onTimerUpdate() {
        val lockTaskModeActive = lockTaskModeActive()

        // update timelabel
        if (remainingMillis >= 0) {
            updateTimeLabel()

            // decrease remaining milliseconds (only if lock screen mode is active)
            if(lockTaskModeActive) {
                // With 1000 ms and pinning kept, the labels show 1000, 500 and 0, and the next
                // tick sees -500 and finishes. While unpinned, the time freezes.
                remainingMillis -= 500
            }
        } else {
            // showFinishNotification is used onFinish to know if a notification should be displayed
            // this is used to avoid that a notification is shown when the timer is forcefully finished
            showFinishNotification = true
            // Only this path sets the flag, so a cancel produces no notification.
            onFinish()
        }

        // update continueButton state
        updateContinueButton(lockTaskModeActive)
    }

    /**
     * Posts only when the finish sound setting is on; tapping the notification opens MainActivity.
     */
    fun showNotification() {
        if (Data.finishSoundOn(this)) {
            val intent = Intent(this, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_notification)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentText(getString(R.string.notification_finish))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build()

            // From Android O, a notification needs its channel to exist before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(manager)
            }
            // Fixed ID 1, so a new finish notification replaces an earlier one.
            manager.notify(1, notification)
        }
    }

    fun updateContinueButton(lockTaskModeActive: Boolean) {
        runOnUiThread {
            // The button shows only while unpinned, letting the user pin again.
            continueButton.visibility = if (lockTaskModeActive) GONE else VISIBLE
        }
    }

    fun updateTimeLabel() {
        val timestamp = Helpers.convertLongToTimestamp(remainingMillis)
        runOnUiThread { timeLabel.text = timestamp }
    }

    /**
     * Unpins and stops ticking if the activity is destroyed before the countdown ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (lockTaskModeActive()) {
            stopLockTask()
        }

        timer?.cancel()
        timer?.purge()
    }

    /**
     * Reached from a tick on the timer thread or from the cancel button on the UI thread, hence
     * the UI work inside runOnUiThread.
     */
    fun onFinish() {
        timer?.cancel()
        timer?.purge()

        runOnUiThread {
            if (lockTaskModeActive()) { stopLockTask() }
            if (showFinishNotification) { showNotification() }
            // The finish screen opens only when no time is left, so cancelling early just closes
            // the activity after the ad.
            app.showInterstitial { if (remainingMillis <= 0) { showFinishActivity() }; finish() }
        }
    }

    @OnClick(R.id.cancelButton)
    fun onCancelClicked() {
        onFinish()
    }

    @OnClick(R.id.continueButton)
    fun onContinueClicked() {
        // Pins the screen again, and ticks resume subtracting time.
        startLockTask()
    }

    private fun lockTaskModeActive(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // From Android M the state is read from lockTaskModeState; older versions use
        // isInLockTaskMode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
        } else {
            am.isInLockTaskMode
        }
    }

    fun showFinishActivity() {
        val intent = Intent(this, FinishActivity::class.java)
        // Passes the full length, not the remaining time.
        intent.putExtra(EXTRA_TOTAL_MILLISECONDS, totalMilliseconds)
        startActivity(intent)
    }

    /**
     * Called only behind the SDK check in showNotification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager) {
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        channel.description = NOTIFICATION_CHANNEL_DESCRIPTION
        notificationManager.createNotificationChannel(channel)
    }
}
