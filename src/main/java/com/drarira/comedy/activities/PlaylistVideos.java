/*
 * Lists the videos of one YouTube playlist. onCreate shows the empty list at once, then sends a
 * playlistItems request to the YouTube Data API through the Analytics request queue. The response
 * callback fills the shared videos list and tells the adapter to redraw. A tap reads the same list
 * by position and opens PlayVideo, passing the playlist name as the speaker name.
 */
package com.drarira.comedy.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drarira.comedy.adapters.VideoListAdapter;
import com.drarira.comedy.firebase.Analytics;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.utilities.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a YouTube playlist (extras playlist_id, name). A tap plays one in PlayVideo.
 */
public class PlaylistVideos extends AppCompatActivity {

    /**
     * Shared by the adapter, the click listener and the response callback. It starts empty and is
     * only appended to.
     */
    private final List<VideoItem> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        // Final so that the click listener can pass it on.
        final String name = getIntent().getStringExtra("name");
        setTitle(name);
        ListView list = (ListView) findViewById(R.id.list);
        final VideoListAdapter adapter = new VideoListAdapter(this, videos);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(PlayVideo.intentFor(PlaylistVideos.this, videos.get(position), name));
            }
        });
        // maxResults=50 caps the single page requested. No further pages are fetched, so a longer
        // playlist shows only its first 50 videos.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="
                + getIntent().getStringExtra("playlist_id") + "&key=YOUR_API_KEY&maxResults=50";
        Analytics.getInstance().addToRequestQueue(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray items = response.optJSONArray("items");
                // A response without items leaves the list empty instead of failing.
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject snippet = items.optJSONObject(i).optJSONObject("snippet");
                    VideoItem video = new VideoItem();
                    video.setTitle(snippet.optString("title"));
                    // The video id sits under resourceId, not in the item's own id, and it is what
                    // PlayVideo embeds.
                    video.setId(snippet.optJSONObject("resourceId").optString("videoId"));
                    video.setDescription(snippet.optString("description"));
                    // The default thumbnail's url goes into url, which VideoListAdapter shows as
                    // the row image.
                    video.setUrl(snippet.optJSONObject("thumbnails").optJSONObject("default").optString("url"));
                    video.setType("youtube");
                    videos.add(video);
                }
                // Needed because the rows were added after the adapter was attached.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the list stays empty.
                VolleyLog.d("", "Error: " + error.getMessage());
            }
        }));
    }
}
