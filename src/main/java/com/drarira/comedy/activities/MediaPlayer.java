/*
 * Plays a video straight from its url in a VideoView. intentFor packs a VideoItem's url, title and
 * description as extras, and onCreate reads the same three keys back, so the key strings in both
 * methods must stay equal.
 */
package com.drarira.comedy.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.utilities.VideoItem;

/**
 * Plays a video file (extra url) and shows its title and description.
 */
public class MediaPlayer extends AppCompatActivity {

    public static Intent intentFor(Context context, VideoItem video) {
        Intent intent = new Intent(context, MediaPlayer.class);
        // CategoryFragment sends only server rows here, so for those this url is the video file
        // itself.
        intent.putExtra("url", video.getUrl());
        intent.putExtra("title", video.getTitle());
        intent.putExtra("desc", video.getDescription());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.description)).setText(intent.getStringExtra("desc"));
        VideoView player = (VideoView) findViewById(R.id.player);
        player.setVideoURI(Uri.parse(intent.getStringExtra("url")));
        // Called right after the source is set; VideoView begins playback once that source is
        // prepared.
        player.start();
    }
}
