/*
 * Tests the settings screen through the fragment that SettingsActivity places in
 * android.R.id.content. click runs a preference's click listener, requires it to report the click
 * as handled and returns the intent it started. The premium test expects the fragment to drop the
 * categoryApps group while the App's premium flag is true. It expects the group back when the flag
 * turns false.
 */
package garvivo.focusstudyapp

import android.content.Intent
import android.net.Uri
import android.preference.SwitchPreference
import garvivo.focusstudyapp.fragments.SettingsFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private val fragment = activity.fragmentManager.findFragmentById(android.R.id.content) as SettingsFragment

    private fun click(key: String): Intent {
        val preference = fragment.findPreference(key)
        assertTrue(preference.onPreferenceClickListener.onPreferenceClick(preference))
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun eachEntryStartsItsIntent() {
        // The review entry opens the store page of this app's package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=garvivo.focusstudyapp"), click("review").data)
        assertEquals(Uri.parse(Constants.LINK_PRIVACY_POLICY), click("privacyPolicy").data)

        val share = click("share")
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the app name, a dash and LINK_FOKUSI.
        assertEquals("Focus Study Timer - " + Constants.LINK_FOKUSI, share.getStringExtra(Intent.EXTRA_TEXT))

        val mail = click("contact")
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf(Constants.EMAIL_CONTACT), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Focus Study Timer [Contact]", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun finishSoundSwitchIsWhatDataReads() {
        assertTrue(Data.finishSoundOn(activity))
        (fragment.findPreference("finishSound") as SwitchPreference).isChecked = false
        assertFalse(Data.finishSoundOn(activity))
    }

    @Test
    fun premiumRemovesTheAppsCategoryAndLosingItBringsItBack() {
        assertNotNull(fragment.findPreference("categoryApps"))
        // set writes the preference, and the fragment is expected to update at once, without a
        // looper drain.
        getApp(activity).premiumPurchased!!.set(true)
        assertNull(fragment.findPreference("categoryApps"))
        getApp(activity).premiumPurchased!!.set(false)
        assertNotNull(fragment.findPreference("categoryApps"))

        // A destroyed screen, e.g. one replaced on rotation, no longer follows the flag.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val destroyed = controller.get().fragmentManager.findFragmentById(android.R.id.content) as SettingsFragment
        controller.destroy()
        getApp(activity).premiumPurchased!!.set(true)
        assertNotNull(destroyed.findPreference("categoryApps"))
    }
}
