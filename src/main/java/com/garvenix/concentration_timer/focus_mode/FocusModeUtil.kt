/*
 * Reads the app block list that Flutter's shared preferences store writes, and picks a way to find
 * the foreground app that suits the API level. A stored list is a fixed prefix followed by Base64
 * text of a Java-serialized List<String>.
 */
package com.garvenix.concentration_timer.focus_mode

import android.content.Context
import android.os.Build
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream

object FocusModeUtil {

    private const val LIST_IDENTIFIER = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu"
    private const val SHARED_PREFERENCES_NAME = "FlutterSharedPreferences"
    private const val KEY_FOCUS_MODE_PACKAGES = "flutter.prefs_settings_focus_mode_packages"

    fun getBlockList(context: Context): List<String> {
        val sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        // A missing key and a null value both become "", which gives an empty list.
        val encodedString = sharedPreferences.getString(KEY_FOCUS_MODE_PACKAGES, "") ?: ""
        return if (encodedString != "") {
            // Stored lists start with a fixed prefix that is skipped before decoding
            val listEncoded = encodedString.substring(LIST_IDENTIFIER.length)
            decodeList(listEncoded)
        } else {
            listOf<String>()
        }
    }

    fun getForegroundPackage(context: Context): String? {
        // Below API 21 (LOLLIPOP), the running-task query is used; from 21 on, usage events are
        // used.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RunningTaskCheck.getForegroundPackage(context)
        } else UsageEventsCheck.getForegroundPackage(context)
    }

    @Throws(IOException::class)
    private fun decodeList(encodedList: String): List<String> {
        try {
            // The text is Base64-decoded, then deserialized, and `use` closes the stream. A
            // ClassNotFoundException is wrapped in IOException, so callers handle a single
            // exception type.
            ObjectInputStream(ByteArrayInputStream(Base64.decode(encodedList, Base64.DEFAULT))).use { inputStream ->
                return inputStream.readObject() as List<String>
            }
        } catch (e: ClassNotFoundException) {
            throw IOException(e)
        }
    }
}
