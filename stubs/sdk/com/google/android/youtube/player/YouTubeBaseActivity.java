/*
 * Stand-in for the YouTube API's base activity, which hosts YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity; the API's base activity manages the lifecycle of its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
