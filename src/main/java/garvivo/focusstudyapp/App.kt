package garvivo.focusstudyapp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.preference.PreferenceManager

import com.f2prateek.rx.preferences.Preference
import com.f2prateek.rx.preferences.RxSharedPreferences
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import garvivo.focusstudyapp.Constants.TEST_DEVICE_MOTOROLA

class App : Application() {
    /**
     * The premium flag shared by all screens, false until a premium product is bought.
     */
    var premiumPurchased: Preference<Boolean>? = null
    private lateinit var interstitial: InterstitialAd

    override fun onCreate() {
        super.onCreate()
        premiumPurchased = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(this))
                .getBoolean("premiumPurchased", false)

        interstitial = InterstitialAd(this)
        interstitial.adUnitId = "ca-app-pub-3940256099942544/1033173712" // Test ad unit
        // Emits the current value at once, then every change: only users without premium get ads.
        premiumPurchased?.asObservable()?.subscribe { if (!it!!) loadInterstitial() }
    }

    private fun loadInterstitial() {
        if (!interstitial.isLoaded) {
            interstitial.loadAd(AdRequest.Builder().addTestDevice(TEST_DEVICE_MOTOROLA).build())
        }
    }

    /**
     * Calls back at once with premium or without a loaded ad, else once the shown ad is closed.
     */
    fun showInterstitial(callback: () -> Unit) {
        if (premiumPurchased?.get()!! || !interstitial.isLoaded) {
            callback()
            return
        }
        interstitial.adListener = object : AdListener() {
            override fun onAdClosed() {
                loadInterstitial()
                callback()
            }
        }
        interstitial.show()
    }
}

fun getApp(context: Context): App = context.applicationContext as App

val Activity.app: App
    get() = getApp(this)
