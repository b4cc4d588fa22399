/*
 * Stand-in for the YouTube player view: initialize hands the listener a player at once, and the view
 * shows the id of the video it was asked to play.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView label;
    private String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String id) {
                show(id);
            }

            @Override
            public void loadVideo(String id) {
                show(id);
            }
        }, false);
    }

    private void show(String id) {
        videoId = id;
        label.setText("Video " + id);
    }

    /** The video the player was last given. */
    public String getVideoId() {
        return videoId;
    }
}
