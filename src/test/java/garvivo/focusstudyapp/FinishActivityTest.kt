/*
 * Opens the finish screen with a known duration and checks the label, the analytics events and the
 * tweet intent. analyticsLog, also used by the other tests of this package, reads what the
 * analytics library logs under its tag in the test environment.
 */
package garvivo.focusstudyapp

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

fun analyticsLog() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

@RunWith(RobolectricTestRunner::class)
class FinishActivityTest {
    @Test
    fun showsTheStudiedTimeAndTweetsIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FinishActivity::class.java)
                .putExtra(Constants.EXTRA_TOTAL_MILLISECONDS, 3_723_000L)
        val activity = Robolectric.buildActivity(FinishActivity::class.java, intent).setup().get()
        assertEquals("01 h 02 m 03 s", activity.findViewById<TextView>(R.id.timeLabel).text.toString())
        assertEquals(listOf("post_score content_type=finish_event item_id=finish_time item_name=timer"), analyticsLog())

        activity.findViewById<Button>(R.id.tweetButton).performClick()
        assertEquals("share content_type=button item_id=post_tweet item_name=tweet", analyticsLog().last())
        val tweet = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tweet.action)
        // The expected text is encoded the same way the activity encodes it.
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode("I studied for 01 h 02 m 03 s.")), tweet.data)
    }
}
