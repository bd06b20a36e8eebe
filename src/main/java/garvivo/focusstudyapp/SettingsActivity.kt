/*
 * Hosts the settings fragment as the whole content view.
 */
package garvivo.focusstudyapp

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import garvivo.focusstudyapp.fragments.SettingsFragment

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the framework restores the fragment itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }
}
