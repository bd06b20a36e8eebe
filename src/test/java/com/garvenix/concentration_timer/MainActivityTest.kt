/*
 * Checks the Flutter host activity of the concentration timer through its method channels, each
 * named by a shared prefix plus ads, share, orientation or focus_mode. call sends an encoded
 * MethodCall through the engine's binary messenger and records the channel's reply. The answer is
 * read as soon as send returns, so the handlers are expected to reply synchronously. The ad tests
 * read the host's Ads log, one line per load, naming the ad unit and the test devices.
 */
package com.garvenix.concentration_timer

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.garvenix.concentration_timer.focus_mode.FocusModePlugin
import com.garvenix.concentration_timer.focus_mode.FocusModeService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/** Plays the Dart side: every call goes through the host's messenger, as Flutter delivers it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Sends one call and gives its answer: the value, or "notImplemented". */
    private fun call(channel: String, method: String, arguments: Any? = null): Any? {
        // The answer stays "no answer" when the handler has not replied by the time send returns.
        var answer: Any? = "no answer"
        activity.flutterEngine.dartExecutor.binaryMessenger.send("com.garvenix.focusi/$channel", MethodCall(method, arguments),
                object : MethodChannel.Result {
                    override fun success(result: Any?) { answer = result }
                    // An error is reduced to its code, so a test compares it like any other string
                    // answer.
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
                    override fun notImplemented() { answer = "notImplemented" }
                })
        return answer
    }

    private fun adLog() = ShadowLog.getLogsForTag("Ads").map { it.msg }

    @Test
    fun startRegistersThePluginAndTheChannels() {
        assertTrue(activity.flutterEngine.plugins.has(FocusModePlugin::class.java))
        for (channel in listOf("ads", "share", "orientation", "focus_mode")) {
            // The message names the failing channel; an unknown method must reach a registered
            // handler that answers notImplemented.
            assertEquals(channel, "notImplemented", call(channel, "unknown"))
        }
    }

    @Test
    fun adsLoadAndShowBothPlacements() {
        ShadowLog.clear()
        assertEquals(true, call("ads", "setup", mapOf("debug" to true, "test_devices" to listOf("device-1", "device-2"))))
        assertEquals(false, call("ads", "showFinishInterstitial"))
        assertEquals(false, call("ads", "showSaveTimerInterstitial"))

        assertEquals(true, call("ads", "loadFinishInterstitial"))
        // One load logs one line with the ad unit and the devices given to setup.
        assertEquals(listOf("interstitial ca-app-pub-3940256099942544/1033173712 test devices [device-1, device-2]"), adLog())
        assertEquals(true, call("ads", "showFinishInterstitial"))
        // Closing the shown ad loaded the next one, so it can be shown again.
        assertEquals(3, adLog().size)
        assertEquals(true, call("ads", "showFinishInterstitial"))

        // Setting up again with debug off replaces the earlier settings, so the next loads use
        // other units and an empty device list.
        call("ads", "setup", mapOf("debug" to false, "test_devices" to listOf<String>()))
        assertEquals(true, call("ads", "loadSaveTimerInterstitial"))
        assertEquals("interstitial ca-app-pub-0000000000000000/0000000000 test devices []", adLog().last())
        assertEquals(true, call("ads", "showSaveTimerInterstitial"))
        call("ads", "loadFinishInterstitial")
        // The finish placement loads a unit of its own, so only the start of the line is checked.
        assertTrue(adLog().last().startsWith("interstitial ca-app-pub-0000000000000000/1111111111 "))
    }

    @Test
    fun shareFileSendsTheDatabaseArchive() {
        File(activity.applicationInfo.dataDir, "databases").mkdirs()
        // The file name argument becomes the last path segment of a content URI under databases.
        assertEquals(true, call("share", "shareFile", "export.zip"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("application/zip", intent.type)
        assertEquals(Uri.parse("content://garvivo.focusstudyapp.fileprovider/databases/export.zip"), intent.getParcelableExtra(Intent.EXTRA_STREAM))

        // A null name falls back to the default archive name.
        call("share", "shareFile", null)
        assertEquals(Uri.parse("content://garvivo.focusstudyapp.fileprovider/databases/backup_focusi.zip"),
                shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun orientationPinsAndUnpins() {
        assertEquals(false, call("orientation", "isDeviceFacedown"))
        // Start and stop are each called twice; after startUpdates the test environment's reading
        // counts as face down, and after stopUpdates the answer is false again.
        call("orientation", "startUpdates")
        call("orientation", "startUpdates")
        assertEquals(true, call("orientation", "isDeviceFacedown"))
        call("orientation", "stopUpdates")
        call("orientation", "stopUpdates")
        assertEquals(false, call("orientation", "isDeviceFacedown"))
    }

    @Test
    fun focusModeStartsAndStopsTheService() {
        assertEquals(true, call("focus_mode", "start"))
        // start and stop reach the service as a started and a stopped service, checked by the
        // component's class name.
        assertEquals(FocusModeService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertEquals(true, call("focus_mode", "stop"))
        assertEquals(FocusModeService::class.java.name, shadowOf(activity).nextStoppedService.component!!.className)
    }
}
