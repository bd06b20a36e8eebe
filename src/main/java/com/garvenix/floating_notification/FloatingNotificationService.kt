/*
 * Shows and hides an overlay window from a service by polling a subclass hook on the main thread.
 * onCreate registers the notification channel on API 26 and up. It goes foreground when a
 * notification is given, inflates the layout at the set opacity, hands it to onInflateLayout and
 * posts the first poll. Each poll passes onRunTask's answer to setShown and reposts itself after
 * interval ms, until onDestroy removes it. setShown adds or removes the view only when the wanted
 * state differs from shown.
 */
package com.garvenix.floating_notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * A foreground service with an overlay window: every [interval] ms it asks [onRunTask] whether the
 * overlay is to be shown or hidden. Subclasses give their values as overrides, which are read only
 * once the service is created.
 */
abstract class FloatingNotificationService : Service() {
    abstract val requestCode: Int
    abstract val interval: Long
    abstract val viewOpacity: Float
    abstract val layoutRes: Int

    abstract fun onInflateLayout(rootView: View)
    abstract fun onRunTask(): RunTaskResult
    abstract fun createNotification(): Notification?
    abstract fun createNotificationChannel(): NotificationChannel

    private val handler = Handler(Looper.getMainLooper())
    private var rootView: View? = null
    private var shown = false
    private val windowManager: WindowManager
        get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private val task = object : Runnable {
        override fun run() {
            // This runs on the main looper, so onRunTask and the window changes happen on the UI
            // thread; SHOW shows the overlay and any other answer hides it.
            setShown(onRunTask() == RunTaskResult.SHOW)
            handler.postDelayed(this, interval)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(createNotificationChannel())
        }
        // With a null notification the service is not made foreground.
        createNotification()?.let { startForeground(requestCode, it) }

        // The view is inflated without a parent; the window manager becomes its parent once the
        // view is added.
        val view = LayoutInflater.from(this).inflate(layoutRes, null)
        view.alpha = viewOpacity
        rootView = view
        onInflateLayout(view)
        handler.post(task)
    }

    private fun setShown(show: Boolean) {
        // Before onCreate sets rootView, or after onDestroy clears it, nothing changes, not even
        // shown.
        val view = rootView ?: return
        if (show && !shown) {
            @Suppress("DEPRECATION")
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
            windowManager.addView(view, WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, type, 0, PixelFormat.TRANSLUCENT))
        } else if (!show && shown) {
            windowManager.removeView(view)
        }
        shown = show
    }

    override fun onDestroy() {
        handler.removeCallbacks(task)
        setShown(false)
        rootView = null
        super.onDestroy()
    }
}
