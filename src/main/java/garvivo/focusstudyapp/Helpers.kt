/*
 * Converts hour, minute and second values to a millisecond total, formats such totals as
 * zero-padded clock text, and logs two fixed Firebase Analytics events. All of it sits in a
 * companion object, so callers use Helpers.x without an instance, and no state is kept between
 * calls.
 */
package garvivo.focusstudyapp

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale
import java.util.concurrent.TimeUnit

class Helpers {

    companion object {

        /**
         * Each unit goes through TimeUnit into a Long, so large hour counts don't overflow Int;
         * for example 1 h 30 m 15 s gives 3,600,000 + 1,800,000 + 15,000 = 5,415,000.
         */
        fun convertToMilliseconds(hours: Int, minutes: Int, seconds: Int): Long {
            var result: Long = 0
            result += TimeUnit.HOURS.toMillis(hours.toLong())
            result += TimeUnit.MINUTES.toMillis(minutes.toLong())
            result += TimeUnit.SECONDS.toMillis(seconds.toLong())
            return result
        }

        /**
         * Hours are the whole-hour total and are not wrapped at 24; minutes and seconds are what
         * remains after the larger units are taken off, and leftover milliseconds are dropped, so
         * 5,415,999 gives 01:30:15.
         */
        fun convertLongToTimestamp(milliseconds: Long): String {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)))
        }

        /**
         * Same split as the overload above, with each label placed after its number, so 5,415,000
         * with labels h, m, s gives 01 h 30 m 15 s.
         */
        fun convertLongToTimestamp(milliseconds: Long, hoursLabel: String, minutesLabel: String, secondsLabel: String): String {
            return String.format(Locale.getDefault(), "%02d $hoursLabel %02d $minutesLabel %02d $secondsLabel", TimeUnit.MILLISECONDS.toHours(milliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)))
        }

        /**
         * Builds a fresh Bundle on each call and logs it as a SHARE event.
         */
        fun logTweetEvent(context: Context) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "post_tweet")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tweet")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button")
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SHARE, bundle)
        }

        /**
         * Logged as POST_SCORE rather than SHARE, with values that set it apart from the tweet
         * event.
         */
        fun logFinishEvent(context: Context) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "finish_time")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "timer")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "finish_event")
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle)
        }
    }
}
