/*
 * Runs a floating-notification service that shows the focus mode view only while a blocked app is
 * in front. Each onRunTask call reads the stored block list and the current foreground package,
 * then returns SHOW or HIDE to the base class. The inflated layout's return button sends the user
 * to the home screen. The plugin drives the service through the companion start and stop helpers,
 * and createNotification and createNotificationChannel supply its ongoing notification and
 * channel.
 */
package com.garvenix.concentration_timer.focus_mode

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.widget.Button
import androidx.core.app.NotificationCompat
import com.garvenix.concentration_timer.MainActivity
import com.garvenix.concentration_timer.R
import com.garvenix.floating_notification.FloatingNotificationService
import com.garvenix.floating_notification.RunTaskResult

class FocusModeService : FloatingNotificationService() {
    override val requestCode: Int = 342162

    override val interval: Long = 500

    override val viewOpacity: Float = 0.9f

    override val layoutRes: Int = R.layout.focus_mode_view

    /**
     * The button starts the home screen rather than closing the blocked app.
     * FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service context, not
     * an Activity.
     */
    override fun onInflateLayout(rootView: View) {
        val returnButton: Button? = rootView.findViewById(R.id.returnButton)
        returnButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        })
    }

    /**
     * The block list is read again on every call, so a change to the settings applies on the next
     * run. Example: with the list ["com.a", "com.b"], foreground "com.b" gives SHOW. If no
     * foreground package is found (null), contains returns false and the result is HIDE.
     */
    override fun onRunTask(): RunTaskResult {
        val packages: List<String> = FocusModeUtil.getBlockList(this)
        val foregroundPackage: String? = FocusModeUtil.getForegroundPackage(this)
        val isBlocked: Boolean = packages.contains(foregroundPackage)
        return if (isBlocked) RunTaskResult.SHOW else RunTaskResult.HIDE
    }

    override fun createNotification(): Notification? {
        // Prepare intent which is triggered if the notification is selected
        val intent = Intent(this, MainActivity::class.java)
        // SINGLE_TOP makes a tap on the notification reuse a MainActivity already on top instead
        // of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent: PendingIntent? = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Build notification
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(
                        "Focusi"
                )
                .setContentText(
                        getString(R.string.focus_mode)
                )
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                resources,
                                R.mipmap.ic_launcher
                        )
                )
                .setContentIntent(pendingIntent)
                .build()
        // FLAG_NO_CLEAR, together with setOngoing, keeps the notification from being removed when
        // the user clears all notifications.
        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        return notification
    }

    override fun createNotificationChannel(): NotificationChannel {
        // The ID must match the CHANNEL_ID passed to the builder in createNotification, or the
        // notification is not linked to this channel.
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        channel.description = CHANNEL_DESCRIPTION
        return channel
    }

    companion object {
        const val CHANNEL_ID = "focusi_focus_mode"
        const val CHANNEL_NAME = "Foreground Focus Mode Notification"
        const val CHANNEL_DESCRIPTION = "A channel for monitoring when focus mode is on"

        fun start(context: Context?) {
            val intent = Intent(context, FocusModeService::class.java)
            // From API 26 (O), the service is started with startForegroundService; older versions
            // use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context?.startForegroundService(intent)
            } else {
                context?.startService(intent)
            }
        }

        fun stop(context: Context?) {
            val intent = Intent(context, FocusModeService::class.java)
            // The intent names the same component that start uses, so it stops that service
            // instance.
            context?.stopService(intent)
        }
    }
}
