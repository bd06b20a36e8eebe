package garvivo.focusstudyapp

import android.content.Context
import android.preference.PreferenceManager

object Data {
    /**
     * The finish-sound switch of the settings screen (key finishSound in preferences.xml).
     */
    fun finishSoundOn(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("finishSound", true)
    }
}
