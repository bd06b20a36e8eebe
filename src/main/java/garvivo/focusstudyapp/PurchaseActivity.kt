/*
 * Shows a single buy button that starts the premium subscription flow through this screen's own
 * BillingProcessor. When a premium product is reported as purchased, it sets the shared premium
 * flag to true and closes itself. MainActivity picks up that change through its subscription.
 */
package garvivo.focusstudyapp

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

import garvivo.focusstudyapp.Constants.BILLING_KEY
import garvivo.focusstudyapp.Constants.PURCHASE_SKU_PREMIUM
import garvivo.focusstudyapp.Constants.PURCHASE_SKU_PREMIUM_SUBSCRIPTION

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

class PurchaseActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {

    var billing:BillingProcessor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)

        // Created before the click listener is attached, so a tap always finds a processor.
        billing = BillingProcessor(this, BILLING_KEY, this)

        val buyButtonView = findViewById(R.id.buyButton) as Button
        buyButtonView.setOnClickListener {
            Functions.sendPremiumCartEvent(this)
            // Google Play's result comes back through onActivityResult, where the processor turns
            // it into onProductPurchased.
            billing?.subscribe(this, PURCHASE_SKU_PREMIUM_SUBSCRIPTION)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The !! relies on onCreate having created the processor.
        if (!billing!!.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBillingInitialized() {

    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // Either premium product counts; any other product id is ignored and the screen stays
        // open.
        val isPremiumProduct = listOf(PURCHASE_SKU_PREMIUM, PURCHASE_SKU_PREMIUM_SUBSCRIPTION).contains(productId)

        if (isPremiumProduct) {
            getApp(this).premiumPurchased?.set(true)
            finish()
        }
    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onDestroy() {
        // Releases the billing connection before the activity is torn down.
        billing?.release()
        super.onDestroy()
    }
}
