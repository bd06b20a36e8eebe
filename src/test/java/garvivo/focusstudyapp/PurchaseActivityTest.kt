/*
 * Checks that the purchase screen logs the cart event when buying, and that only the premium
 * subscription id sets the premium flag and closes the screen.
 */
package garvivo.focusstudyapp

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {
    @Test
    fun onlyAPremiumProductUnlocksPremium() {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        val premium = getApp(activity).premiumPurchased!!

        // With no store here, billing starts no purchase: the user stays unpaid.
        activity.findViewById<Button>(R.id.buyButton).performClick()
        assertEquals("add_to_cart content_type=subscription item_id=premium_subscription item_name=premium", analyticsLog().last())
        assertFalse(premium.get()!!)

        // onProductPurchased is called directly, as billing would call it after a purchase; the
        // static test product leaves the flag false and the screen open.
        activity.onProductPurchased(Constants.PURCHASE_SKU_TEST, null)
        assertFalse(premium.get()!! || activity.isFinishing)

        activity.onProductPurchased(Constants.PURCHASE_SKU_PREMIUM_SUBSCRIPTION, null)
        assertTrue(premium.get()!! && activity.isFinishing)
    }
}
