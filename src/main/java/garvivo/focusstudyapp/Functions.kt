/*
 * Holds shared helpers for analytics events and for handing work to other apps through intents.
 * Both event senders go through logEvent, which always reports the item name premium and varies
 * only the event, item id and content type. The intent helpers start an activity from the given
 * Activity with just the action, data and extras set here.
 */
package garvivo.focusstudyapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object Functions {

    fun sendViewPremiumEvent(context: Context) {
        logEvent(context, FirebaseAnalytics.Event.VIEW_ITEM, "premium", "button")
    }

    fun sendPremiumCartEvent(context: Context) {
        logEvent(context, FirebaseAnalytics.Event.ADD_TO_CART, Constants.PURCHASE_SKU_PREMIUM_SUBSCRIPTION, "subscription")
    }

    private fun logEvent(context: Context, event: String, itemId: String, contentType: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "premium")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }

    fun showApp(activity: Activity, packageName: String) {
        showURL(activity, "https://play.google.com/store/apps/details?id=$packageName")
    }

    fun showURL(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun shareApp(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(intent)
    }

    fun composeEmail(activity: Activity, address: String, subject: String) {
        // ACTION_SENDTO with mailto: data narrows the choice to mail apps; the recipient goes in
        // EXTRA_EMAIL as an array, the form that extra expects.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        activity.startActivity(intent)
    }
}
