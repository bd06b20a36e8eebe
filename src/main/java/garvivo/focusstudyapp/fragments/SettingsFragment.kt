/*
 * Builds the settings screen from an XML resource and binds the review, privacy, share and contact
 * entries to helper calls. It also shows or hides the apps category by following the premium state
 * as an observable. That subscription is kept in a field and released in onDestroy.
 */
package garvivo.focusstudyapp.fragments

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment

import garvivo.focusstudyapp.Constants
import garvivo.focusstudyapp.Functions
import garvivo.focusstudyapp.R
import garvivo.focusstudyapp.SettingsActivity
import garvivo.focusstudyapp.app

import rx.Subscription

class SettingsFragment : PreferenceFragment() {

    /**
     * Held so onDestroy can unsubscribe and stop callbacks from touching a destroyed screen.
     */
    var premiumSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)

        // This cast requires the fragment to be hosted by SettingsActivity.
        val activity = this.activity as SettingsActivity

        // The reference is kept so the category can be added back after it has been removed.
        val categoryApps = findPreference("categoryApps") as PreferenceCategory

        // Foreign apps
        findPreference("review").onPreferenceClickListener = Preference.OnPreferenceClickListener { Functions.showApp(this.activity, this.activity.packageName); true }
        // Opens the privacy policy address from Constants.
        findPreference("privacyPolicy").onPreferenceClickListener = Preference.OnPreferenceClickListener { Functions.showURL(this.activity, Constants.LINK_PRIVACY_POLICY); true }

        // Intents
        findPreference("share").onPreferenceClickListener = Preference.OnPreferenceClickListener { Functions.shareApp(this.activity, getString(R.string.app_name) + " - " + Constants.LINK_FOKUSI); true }
        // The email subject is the app name followed by the contact label in brackets.
        findPreference("contact").onPreferenceClickListener = Preference.OnPreferenceClickListener { Functions.composeEmail(this.activity, Constants.EMAIL_CONTACT, getString(R.string.app_name) + " [" + getString(R.string.preference_contact) + "]"); true }

        // remove apps category if premium has been purchased
        premiumSubscription = activity.app.premiumPurchased?.asObservable()?.subscribe({
            // Runs on every emitted premium value: true removes the apps category, and false adds
            // it back.
            if (it!!) {
                preferenceScreen.removePreference(categoryApps)
            } else {
                preferenceScreen.addPreference(categoryApps)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the premium subscription started in onCreate.
        premiumSubscription?.unsubscribe()
    }

}
