/*
 * Shows a YouTube video through its embed page in a WebView. intentFor stores the VideoItem's id,
 * title and description plus a speaker name, and onCreate reads the id, title and description back
 * by the same keys.
 */
package com.drarira.comedy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.utilities.VideoItem;

/**
 * Plays a YouTube video (extra video_id) from its embed url and shows its title and description.
 */
public class PlayVideo extends AppCompatActivity {

    public static Intent intentFor(Context context, VideoItem video, String speakerName) {
        Intent intent = new Intent(context, PlayVideo.class);
        // The id is passed, not the url: for playlist items the url holds the thumbnail, and the
        // player builds its own address from the id.
        intent.putExtra("video_id", video.getId());
        intent.putExtra("video_title", video.getTitle());
        intent.putExtra("video_description", video.getDescription());
        intent.putExtra("speaker_name", speakerName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("video_title"));
        ((TextView) findViewById(R.id.description)).setText(intent.getStringExtra("video_description"));
        WebView player = (WebView) findViewById(R.id.player);
        // The embed page needs JavaScript to run its player.
        player.getSettings().setJavaScriptEnabled(true);
        player.loadUrl("https://www.youtube.com/embed/" + intent.getStringExtra("video_id"));
    }
}
