/*
 * Lets the user pick hours, minutes and seconds, and launches TimerActivity with the total in
 * milliseconds once that total is above zero. A premium flag read and written through getApp(this)
 * drives the buy button and the hour limit. setup applies the flag's current value and subscribes
 * to later changes. onBillingInitialized writes the flag from the owned Google Play purchases, so
 * the screen updates through that subscription rather than directly. When the timer activity
 * returns, the rating prompt may be shown, and billing and the subscription are released in
 * onDestroy.
 */
package garvivo.focusstudyapp

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.NumberPicker

import garvivo.focusstudyapp.Constants.ALPHA_DISABLED
import garvivo.focusstudyapp.Constants.ALPHA_ENABLED
import garvivo.focusstudyapp.Constants.BILLING_KEY
import garvivo.focusstudyapp.Constants.EXTRA_TOTAL_MILLISECONDS
import garvivo.focusstudyapp.Constants.LIMIT_HOURS_MAX
import garvivo.focusstudyapp.Constants.LIMIT_HOURS_MAX_PREMIUM
import garvivo.focusstudyapp.Constants.PURCHASE_SKU_PREMIUM
import garvivo.focusstudyapp.Constants.PURCHASE_SKU_PREMIUM_SUBSCRIPTION
import garvivo.focusstudyapp.Constants.PURCHASE_SKU_TEST
import garvivo.focusstudyapp.Constants.REQUEST_CODE_TIMER

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.analytics.FirebaseAnalytics

import hotchemi.android.rate.AppRate
import hotchemi.android.rate.OnClickButtonListener

import rx.Subscription

class MainActivity : AppCompatActivity(),
        NumberPicker.OnValueChangeListener, BillingProcessor.IBillingHandler {

    /**
     * Resolves to the class's toString text and is used only as the tag when logging rating dialog
     * button clicks.
     */
    val LOG_TAG = MainActivity::class.java.toString()

    /**
     * Set by updatePremium to the opposite of the premium flag.
     */
    var showPromo: Boolean = true

    @BindView(R.id.hourPicker) lateinit var hourPicker: NumberPicker
    @BindView(R.id.minutePicker) lateinit var minutePicker: NumberPicker
    @BindView(R.id.secondPicker) lateinit var secondPicker: NumberPicker
    @BindView(R.id.startButton) lateinit var startButton: Button
    @BindView(R.id.buyButton) lateinit var buyButton: Button
    @BindView(R.id.consumeButton) lateinit var consumeButton: Button
    /**
     * Created in onCreate; the !! in onBillingInitialized and onActivityResult depends on onCreate
     * having run.
     */
    var billing:BillingProcessor? = null
    var premiumSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        AppLovinSdk.initializeSdk(this)
        FirebaseAnalytics.getInstance(this)
        // Binding has to come after setContentView so the annotated views exist, and before setup,
        // which reads them.
        ButterKnife.bind(this)

        billing = BillingProcessor(this, BILLING_KEY, this)

        setup()
        setupReview()
    }

    fun setup() {
        hourPicker.minValue = 0
        hourPicker.maxValue = LIMIT_HOURS_MAX
        hourPicker.setOnValueChangedListener(this)

        minutePicker.minValue = 0
        minutePicker.maxValue = 59
        minutePicker.setOnValueChangedListener(this)

        secondPicker.minValue = 0
        secondPicker.maxValue = 59
        secondPicker.setOnValueChangedListener(this)

        // Runs while all pickers are still at zero, so the start button begins dimmed.
        setStartAlpha()

        // The !! throws if the stored premium flag is null, so it must hold a value before this
        // screen is set up. The subscription then re-applies every later change until onDestroy,
        // including the one onBillingInitialized writes.
        updatePremium(getApp(this).premiumPurchased?.get()!!)
        premiumSubscription = getApp(this).premiumPurchased?.asObservable()?.subscribe({
            updatePremium(it)
        })
    }

    /**
     * Free users (false) see the buy button and get the LIMIT_HOURS_MAX cap; premium users get
     * LIMIT_HOURS_MAX_PREMIUM instead. The consume button is hidden either way, and the options
     * menu is rebuilt afterwards.
     */
    fun updatePremium(value: Boolean) {
        buyButton.visibility = if (!value) View.VISIBLE else View.GONE
        hourPicker.maxValue = if (!value) LIMIT_HOURS_MAX else LIMIT_HOURS_MAX_PREMIUM
        consumeButton.visibility = View.GONE
        showPromo = !value
        invalidateOptionsMenu()
    }

    /**
     * Called once the billing service connects. Either the one-time premium product or the
     * subscription counts, so owning only the subscription still yields true. Writing the shared
     * flag reaches this screen through the subscription made in setup.
     */
    override fun onBillingInitialized() {
        billing?.loadOwnedPurchasesFromGoogle()

        val purchasedPremium = billing!!.isPurchased(PURCHASE_SKU_PREMIUM)
        val subscribedPremium = billing!!.isSubscribed(PURCHASE_SKU_PREMIUM_SUBSCRIPTION)

        val premiumPurchased = purchasedPremium || subscribedPremium
        getApp(this).premiumPurchased?.set(premiumPurchased)
    }

    /**
     * Left empty; completed purchases are handled in PurchaseActivity, which sets the same flag.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) { }

    /**
     * Consumes the test and premium one-time products without touching the premium flag; its only
     * caller is the consume button, which updatePremium keeps hidden.
     */
    fun consumeIAP () {
        billing?.consumePurchase(PURCHASE_SKU_TEST)
        billing?.consumePurchase(PURCHASE_SKU_PREMIUM)
    }

    override fun onPurchaseHistoryRestored() {}

    override fun onBillingError(errorCode: Int, error: Throwable?) {}

    @OnClick(R.id.startButton)
    fun onStartClicked() {
        // With every picker at zero the tap does nothing; the dimmed alpha is only a visual hint.
        if (timerCanStart()) { startTimerActivity() }
    }

    @OnClick(R.id.buyButton)
    fun onBuyClicked() {
        Functions.sendViewPremiumEvent(this)
        showPurchaseActivity()
    }

    @OnClick(R.id.consumeButton)
    fun onConsumeClicked() {
        consumeIAP()
    }

    private fun showPurchaseActivity() {
        val i = Intent(this, PurchaseActivity::class.java)
        startActivity(i)
    }

    private fun startTimerActivity() {
        val i = Intent(this, TimerActivity::class.java)
        // For example, 0 h 25 m 0 s sends 1,500,000.
        i.putExtra(EXTRA_TOTAL_MILLISECONDS, getTotalMilliseconds())
        startActivityForResult(i, REQUEST_CODE_TIMER)
    }

    /**
     * Any picker change re-checks whether the start button should look enabled.
     */
    override fun onValueChange(picker: NumberPicker?, oldValue: Int, newValue: Int) {
        setStartAlpha()
    }

    fun setStartAlpha() {
        startButton.alpha = if (timerCanStart()) ALPHA_ENABLED else ALPHA_DISABLED
    }

    fun timerCanStart() : Boolean {
        return getTotalMilliseconds() > 0
    }

    fun getTotalMilliseconds () : Long {
        return Helpers.convertToMilliseconds(hourPicker.value, minutePicker.value, secondPicker.value)
    }

    private fun setupReview() {
        // monitor() counts this launch toward the conditions set here; the dialog itself is only
        // requested after the timer returns, in onActivityResult.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(object : OnClickButtonListener {
                    override fun onClickButton(which: Int) {
                        Log.d(LOG_TAG, which.toString())
                    }
                })
                .monitor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing processor gets the result first. If it does not claim it, a return from the
        // timer may show the rating dialog whatever the result code, and any other request goes to
        // the default handling.
        if (!billing!!.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == REQUEST_CODE_TIMER) {
                AppRate.showRateDialogIfMeetsConditions(this)
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing service connection opened in onCreate and the premium subscription.
        billing?.release()
        premiumSubscription?.unsubscribe()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the settings item is handled here; a null item or any other id falls through to the
        // default.
        return if (item != null && item.itemId == R.id.action_settings) {
            showSettings()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun showSettings() {
        val i = Intent(this, SettingsActivity::class.java)
        startActivity(i)
    }
}
