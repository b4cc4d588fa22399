/*
 * onCreate reads the video id from the intent and starts the player's initialization, and the
 * success callback then loads that id. If initialization fails, the player library's own error
 * dialog is shown instead.
 */
package com.youtube;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ldb.partner.R;

/**
 * Plays the hint video whose id the caller passes in the "VideoId" extra.
 */
public class YoutubePlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_play);
        videoId = getIntent().getStringExtra("VideoId");
        YouTubePlayerView playerView = findViewById(R.id.youtube_player);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps the video it already had, and when the intent carried no id
        // nothing is loaded.
        if (!wasRestored && videoId != null) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The 1 is the request code the dialog's recovery activity reports back with.
        result.getErrorDialog(this, 1).show();
    }
}
