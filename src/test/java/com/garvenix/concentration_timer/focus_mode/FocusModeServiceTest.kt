/*
 * Drives FocusModeService under Robolectric. The service is created, the block list is written
 * where the Flutter side keeps it, and foreground switches are faked as usage events. After each
 * switch the test advances the main looper by 500 ms and expects the overlay to have been added or
 * removed by then. The overlays are counted through the shadow window manager.
 */
package com.garvenix.concentration_timer.focus_mode

import android.app.Notification
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.WindowManager
import com.garvenix.concentration_timer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FocusModeServiceTest {
    private val controller = Robolectric.buildService(FocusModeService::class.java).create()
    private val service = controller.get()
    /**
     * This is a getter, so each read sees the views attached at that moment.
     */
    private val overlays get() = (shadowOf(service.getSystemService(Context.WINDOW_SERVICE) as WindowManager) as ShadowWindowManagerImpl).views

    /** Stores the block list as the Flutter side does: the list prefix, then Base64 of a serialized list. */
    private fun storeBlockList(vararg packages: String) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(packages.toList())) }
        // commit writes at once, so the next check by the service reads the new list.
        service.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString(
                "flutter.prefs_settings_focus_mode_packages",
                "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit()
    }

    // Events a minute old, a second apart: inside the service's one-hour look-back and in order.
    private var eventTime = System.currentTimeMillis() - 60_000

    private fun moveToForeground(packageName: String) {
        val usage = shadowOf(service.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        // Each event comes one second after the previous one, so the newest event is always the
        // one just added.
        eventTime += 1000
        usage.addEvent(packageName, eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun overlayShowsWhileABlockedAppIsInFront() {
        val notification = shadowOf(service).lastForegroundNotification
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // Creating the service has already made it foreground, with an ongoing notification under
        // this id.
        assertEquals(342162, shadowOf(service).lastForegroundNotificationId)

        storeBlockList("com.example.game")
        moveToForeground("com.example.game")
        assertEquals(1, overlays.size)
        val overlay = overlays[0]
        assertEquals(0.9f, overlay.alpha)

        // The overlay's return button sends the user to the home screen.
        overlay.findViewById<android.view.View>(R.id.returnButton).performClick()
        assertTrue(shadowOf(service).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        moveToForeground("com.example.notes")
        assertEquals(0, overlays.size)

        moveToForeground("com.example.game")
        assertEquals(1, overlays.size)
        // An empty block list hides the overlay at the next check, even while the blocked app
        // stays in front.
        storeBlockList()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, overlays.size)

        storeBlockList("com.example.game")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, overlays.size)
        // Destroying the service removes an overlay still on screen.
        controller.destroy()
        assertEquals(0, overlays.size)
    }
}
