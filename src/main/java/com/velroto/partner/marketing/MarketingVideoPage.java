/*
 * Plays a feature's intro video through the YouTube Android Player API, then lets the user move on
 * to MarketingPayment. onCreate reads the video, text and pricing extras from the launching
 * intent, reads the user id from shared preferences, and starts player initialization. The
 * listener callbacks either cue the video or report the failure. A recoverable failure opens an
 * error dialog with request code 1, and onActivityResult retries initialization when that code
 * comes back. The close button forwards the mobile number, user id, amount and subscription to
 * MarketingPayment.
 */
package com.velroto.partner.marketing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ldb.partner.R;

public class MarketingVideoPage extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayer player;
    String videoId, videoText;
    SharedPreferences prefs;
    String userId, mobileNo;
    TextView videoTextView;
    String totalAmount, subscription;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        if (error.isUserRecoverableError()) {
            // Request code 1 is the value onActivityResult checks before retrying initialization.
            error.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format("There was an error initializing the YouTubePlayer", error.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // When wasRestored is true, the player has brought back its own earlier state, so cueing
        // again would reset it. cueVideo loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
    }

    protected YouTubePlayer.Provider getYoutubeView() {
        // YouTubePlayerView implements YouTubePlayer.Provider, so the view itself is returned as
        // the provider to initialize.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retry initialization after the user resolved a recoverable error
        if (requestCode == 1) {
            getYoutubeView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_video_page);
        videoTextView = findViewById(R.id.video_text);
        Intent i = getIntent();
        // The extras are read only when an intent is present. Otherwise those fields stay null.
        if (i != null) {
            mobileNo = i.getStringExtra("mobileNo");
            videoText = i.getStringExtra("videoText");
            totalAmount = i.getStringExtra("totalAmount");
            subscription = i.getStringExtra("Subcription");
            videoTextView.setText(videoText);
        }
        prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        // Falls back to "0" when no user id has been saved under "user_id".
        userId = prefs.getString("user_id","0");
        // videoId is read before initialization starts on the next lines, so it is already set
        // when onInitializationSuccess cues it.
        videoId = getIntent().getStringExtra("VideoId");

        YouTubePlayerView youTubePlayerView =  findViewById(R.id.youtube_view);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        findViewById(R.id.btnCloseVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number arrives as "mobileNo" but is sent on under the key "mobile". Amount
                // and subscription keep the same keys they arrived with.
                startActivity(new Intent(MarketingVideoPage.this, MarketingPayment.class).putExtra("mobile",mobileNo)
                        .putExtra("userId",userId).putExtra("totalAmount",totalAmount).putExtra("Subcription",subscription));
            }
        });
    }
}
