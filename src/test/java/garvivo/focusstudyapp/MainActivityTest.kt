/*
 * Tests the main timer screen: the start button, the App's premium flag, billing start-up, the
 * menu and the rate prompt. launch builds the activity through create, start and resume. click
 * also drains the main looper, so posted work runs before the asserts. The premium tests change
 * the App's preference and expect a live screen to follow each change.
 */
package garvivo.focusstudyapp

import android.app.Activity
import android.os.Looper
import android.view.View
import com.anjlab.android.iab.v3.BillingProcessor
import hotchemi.android.rate.AppRate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Turns the minute picker as a user would: the picker reports the change. */
    private fun pickMinutes(activity: MainActivity, minutes: Int) {
        // Setting value does not notify the picker's listener, so onValueChange is called by hand,
        // as the picker would call it.
        activity.minutePicker.value = minutes
        activity.onValueChange(activity.minutePicker, 0, minutes)
    }

    @Test
    fun startNeedsADurationAndSendsItInMilliseconds() {
        val activity = launch()
        // Before any duration is picked, the button is dimmed and a click starts nothing.
        assertEquals(Constants.ALPHA_DISABLED, activity.startButton.alpha)
        click(activity.startButton)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Hour and second are set without a change report; the minute change then has the screen
        // read all three pickers: 1 h 2 min 3 s is 3 723 000 ms.
        activity.hourPicker.value = 1
        activity.secondPicker.value = 3
        pickMinutes(activity, 2)
        assertEquals(Constants.ALPHA_ENABLED, activity.startButton.alpha)
        click(activity.startButton)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TimerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(3_723_000L, started.intent.getLongExtra(Constants.EXTRA_TOTAL_MILLISECONDS, 0))
        // The timer is started for a result with REQUEST_CODE_TIMER, which the rate prompt test
        // answers.
        assertEquals(Constants.REQUEST_CODE_TIMER, started.requestCode)
    }

    @Test
    fun premiumHidesTheBuyButtonAndRaisesTheHourLimit() {
        val activity = launch()
        val premium = getApp(activity).premiumPurchased!!
        assertEquals(View.VISIBLE, activity.buyButton.visibility)
        assertEquals(View.GONE, activity.consumeButton.visibility)
        assertEquals(Constants.LIMIT_HOURS_MAX, activity.hourPicker.maxValue)

        premium.set(true)
        assertEquals(View.GONE, activity.buyButton.visibility)
        // Premium raises the hour picker's maximum from LIMIT_HOURS_MAX to
        // LIMIT_HOURS_MAX_PREMIUM, and losing premium lowers it again.
        assertEquals(Constants.LIMIT_HOURS_MAX_PREMIUM, activity.hourPicker.maxValue)

        premium.set(false)
        assertEquals(View.VISIBLE, activity.buyButton.visibility)
        assertEquals(Constants.LIMIT_HOURS_MAX, activity.hourPicker.maxValue)

        // A destroyed screen, e.g. one replaced on rotation, no longer follows the flag.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.destroy()
        premium.set(true)
        assertEquals(View.VISIBLE, controller.get().buyButton.visibility)
    }

    @Test
    fun billingStartUpSetsPremiumFromOwnedPurchases() {
        val premium = getApp(RuntimeEnvironment.getApplication()).premiumPurchased!!
        // The flag is set before launch, so only the billing read at start-up can clear it.
        premium.set(true)
        val activity = launch()
        // No store here owns a premium product, so the start-up read clears the flag.
        waitUntil { !premium.get()!! }
        assertEquals(View.VISIBLE, activity.buyButton.visibility)
    }

    @Test
    fun buyOpensThePurchaseScreenAndConsumeAsksBillingForTheTestProducts() {
        val activity = launch()
        click(activity.buyButton)
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("view_item content_type=button item_id=premium item_name=premium", analyticsLog().last())

        val consumed = mutableListOf<String>()
        // This BillingProcessor records each id it is asked to consume and reports it as not
        // consumed.
        activity.billing = object : BillingProcessor(activity, Constants.BILLING_KEY, activity) {
            override fun consumePurchase(productId: String): Boolean {
                consumed += productId
                return false
            }
        }
        click(activity.consumeButton)
        // The test product is consumed before the premium one.
        assertEquals(listOf(Constants.PURCHASE_SKU_TEST, Constants.PURCHASE_SKU_PREMIUM), consumed)
    }

    @Test
    fun menuOpensTheSettings() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun ratePromptShowsAfterASessionFromTheThirdLaunch() {
        // Clearing the rate library's stored counters makes the launch count start from zero in
        // this test.
        AppRate.with(RuntimeEnvironment.getApplication()).clearSettingsParam()
        for (launch in 1..3) {
            val activity = launch()
            pickMinutes(activity, 1)
            click(activity.startButton)
            // Each launch ends its session with RESULT_OK; a dialog is expected to show only on
            // the third launch.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            assertEquals("launch $launch", launch == 3, ShadowDialog.getLatestDialog()?.isShowing == true)
        }
    }
}
