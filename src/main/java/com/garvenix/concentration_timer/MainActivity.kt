/*
 * Registers the focus mode plugin and three method channels on the Flutter engine. One channel
 * forwards ad setup, load and show calls to a single AdsManager owned by the activity. Another
 * shares a zip file from the app's databases directory through a send intent, and the third
 * starts, stops and queries lock task mode. Each handler answers unknown method names with
 * notImplemented. On the ads channel, setup should come before any load call, because AdsManager
 * reads its debug flag and test devices when it loads.
 */
package com.garvenix.concentration_timer

import android.content.Intent
import androidx.core.content.FileProvider
import com.garvenix.concentration_timer.focus_mode.FocusModePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File

class MainActivity : FlutterActivity() {
    /**
     * Created with the activity, so ad state lasts only as long as this activity instance.
     */
    private val adsManager = AdsManager()


    companion object {
        private const val CHANNEL_ADS = "com.garvenix.focusi/ads"
        private const val CHANNEL_ORIENTATION = "com.garvenix.focusi/orientation"
        private const val CHANNEL_SHARE = "com.garvenix.focusi/share"
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Register the FocusModePlugin if it's not already registered
        if (!flutterEngine.plugins.has(FocusModePlugin::class.java)) {
            flutterEngine.plugins.add(FocusModePlugin())
        }

        // MethodChannel for AdMob
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_ADS)
            .setMethodCallHandler { call, result ->
                when {
                    call.method == "setup" -> {
                        // Both arguments are force-unwrapped, so a call missing debug or
                        // test_devices throws a NullPointerException instead of answering.
                        val debug = call.argument<Boolean>("debug")!!
                        val testDevices = call.argument<List<String>>("test_devices")!!
                        adsManager.setup(debug, testDevices)
                        result.success(true)
                    }

                    call.method == "loadFinishInterstitial" -> {
                        // The result only reports that loading started; whether the ad loaded
                        // shows up later through the show calls.
                        adsManager.loadFinishInterstitial(this)
                        result.success(true)
                    }

                    call.method == "loadSaveTimerInterstitial" -> {
                        adsManager.loadSaveTimerInterstitial(this)
                        result.success(true)
                    }

                    call.method == "showFinishInterstitial" -> {
                        adsManager.showFinishInterstitial(result)
                    }

                    call.method == "showSaveTimerInterstitial" -> {
                        adsManager.showSaveTimerInterstitial(result)
                    }

                    else -> result.notImplemented()
                }
            }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_SHARE).setMethodCallHandler { call, result ->
            if (call.method == "shareFile") {
                // A null argument falls back to the default file name; a non-string argument makes
                // the cast throw.
                val sharePath: String = call.arguments as String? ?: "backup_focusi.zip"
                val exportedDatabase = File("${applicationInfo.dataDir}/databases/${sharePath}")
                // getUriForFile throws IllegalArgumentException when the file is not under a path
                // configured for this authority.
                val uri = FileProvider.getUriForFile(this, "garvivo.focusstudyapp.fileprovider", exportedDatabase)
                val shareIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, uri)
                    type = "application/zip"
                }
                // result.success(true) is sent as soon as the intent is started, not when sharing
                // completes.
                startActivity(shareIntent)
                result.success(true)
            } else {
                result.notImplemented()
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_ORIENTATION).setMethodCallHandler { call, result ->
            if (call.method == "isDeviceFacedown") {
                // This call answers with whether lock task mode is active, as LockTaskManager
                // reports it.
                result.success(LockTaskManager.lockTaskIsActive(this))
            } else if (call.method == "startUpdates") {
                // start and stop do nothing when the mode is already in the requested state, so
                // repeated calls still answer true.
                LockTaskManager.start(this)
                result.success(true)
            } else if (call.method == "stopUpdates") {
                LockTaskManager.stop(this)
                result.success(true)
            } else {
                result.notImplemented()
            }
        }
    }
}
