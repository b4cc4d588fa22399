package com.youtube;

import androidx.appcompat.app.AppCompatActivity;

public class YoutubePlayActivity extends AppCompatActivity {
}
