/*
 * Shows the length of a finished study session and offers to tweet it. The millisecond count from
 * EXTRA_TOTAL_MILLISECONDS, 0 if absent, is formatted once with the localized unit labels and
 * reused in the tweet text.
 */
package garvivo.focusstudyapp

import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView

import garvivo.focusstudyapp.Constants.EXTRA_TOTAL_MILLISECONDS

class FinishActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish)

        val time = Helpers.convertLongToTimestamp(intent.getLongExtra(EXTRA_TOTAL_MILLISECONDS, 0),
                getString(R.string.label_hours), getString(R.string.label_minutes), getString(R.string.label_seconds))
        findViewById<TextView>(R.id.timeLabel).text = time
        Helpers.logFinishEvent(this)

        findViewById<Button>(R.id.tweetButton).setOnClickListener {
            Helpers.logTweetEvent(this)
            // Encoding keeps the spaces and punctuation of the sentence inside the text parameter.
            Functions.showURL(this, "https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.tweet_text, time)))
        }
    }
}
