/*
 * Holds one interstitial ad for the finish placement and one for the save-timer placement, loads
 * each with a request that carries the configured test devices, and reloads it whenever it is
 * closed so a fresh ad is ready for the next show call. setup should run before the load calls:
 * the debug flag it stores decides which unit id a load uses, and its test device list goes into
 * every request. The show methods tell the Flutter side through the result whether an ad was
 * actually shown, and answer false when nothing has loaded yet.
 */
package com.garvenix.concentration_timer

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import io.flutter.plugin.common.MethodChannel

class AdsManager {
    /**
     * Null until loadFinishInterstitial runs; each load replaces it with a new InterstitialAd and
     * drops the previous instance.
     */
    private var finishInterstitialAd: InterstitialAd? = null
    private var saveTimerInterstitialAd: InterstitialAd? = null

    /**
     * Read when a load runs, not in setup, so a change affects only later loads.
     */
    private var debug: Boolean = false
    private var testDevices: List<String> = emptyList()

    fun setup(debug: Boolean, testDevices: List<String>) {
        this.debug = debug
        this.testDevices = testDevices
    }

    fun loadFinishInterstitial(context: Context) {
        val unitId = getFinishInterstitialUnitId()
        finishInterstitialAd = InterstitialAd(context).apply {
            adUnitId = unitId
        }
        // Reloading in onAdClosed refills the slot after each display. The reload happens only on
        // close, not on a failed load, so a failed load leaves the slot unloaded until a load
        // method is called again.
        finishInterstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                loadFinishInterstitial(context)
            }
        }
        val request = buildAdRequest()
        finishInterstitialAd?.loadAd(request)
    }

    fun loadSaveTimerInterstitial(context: Context) {
        val unitId = getSaveTimerInterstitialUnitId()
        saveTimerInterstitialAd = InterstitialAd(context).apply {
            adUnitId = unitId
        }
        saveTimerInterstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                loadSaveTimerInterstitial(context)
            }
        }
        val request = buildAdRequest()
        saveTimerInterstitialAd?.loadAd(request)
    }

    fun showFinishInterstitial(result: MethodChannel.Result) {
        if (finishInterstitialAd == null) {
            result.success(false)
            return
        }

        // isLoaded is false while a request is still in flight or after it failed, so the call
        // answers false instead of waiting.
        if (finishInterstitialAd!!.isLoaded) {
            finishInterstitialAd?.show()
            result.success(true)
        } else {
            result.success(false)
        }
    }

    fun showSaveTimerInterstitial(result: MethodChannel.Result) {
        if (saveTimerInterstitialAd == null) {
            result.success(false)
            return
        }

        if (saveTimerInterstitialAd!!.isLoaded) {
            saveTimerInterstitialAd?.show()
            result.success(true)
        } else {
            result.success(false)
        }
    }

    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().apply {
            // With an empty list, as before setup is called, the request carries no test devices.
            for (device in testDevices) {
                addTestDevice(device)
            }
        }.build()
    }

    private fun getSaveTimerInterstitialUnitId(): String {
        return if (debug)
            "ca-app-pub-3940256099942544/1033173712" // Test ad unit
        else
            "ca-app-pub-0000000000000000/0000000000" // Real ad unit
    }

    private fun getFinishInterstitialUnitId(): String {
        return if (debug)
            "ca-app-pub-3940256099942544/1033173712" // Test ad unit
        else
            "ca-app-pub-0000000000000000/1111111111" // Real ad unit
    }
}
