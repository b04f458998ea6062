/*
 * Builds the video list for AppData.category from the rows under YourVideosChannel in
 * AppData.channelData, which the home screen loaded. The filter runs once in onCreateView, so the
 * list shows the shared data as it was at that moment. A tap branches on the row's video_type:
 * server opens MediaPlayer with the file url, and any other type opens PlayVideo with the video
 * id.
 */
package com.drarira.comedy.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarira.comedy.activities.MediaPlayer;
import com.drarira.comedy.activities.PlayVideo;
import com.drarira.comedy.adapters.VideoListAdapter;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.network.AppData;
import com.drarira.comedy.utilities.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the chosen category, from the channel rows the home screen loaded. A tap plays a
 * server video in MediaPlayer and any other in PlayVideo.
 */
public class CategoryFragment extends Fragment {

    /**
     * Filled in onCreateView and read by position in the click listener, so its positions match
     * the adapter's.
     */
    private final List<VideoItem> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.video_list, container, false);
        // If no data has been loaded yet, rows is null and the list stays empty.
        JSONArray rows = AppData.channelData == null ? null : AppData.channelData.optJSONArray("YourVideosChannel");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // The match is exact and case-sensitive. With a null AppData.category, equals is
            // false, so every row is skipped.
            if (row != null && row.optString("category_name").equals(AppData.category)) {
                VideoItem video = new VideoItem();
                video.setTitle(row.optString("video_title"));
                video.setUrl(row.optString("video_url"));
                video.setId(row.optString("video_id"));
                video.setDescription(row.optString("video_description"));
                // optString gives an empty string for a missing type, and that row falls to the
                // PlayVideo branch.
                video.setType(row.optString("video_type"));
                videos.add(video);
            }
        }
        list.setAdapter(new VideoListAdapter(getActivity(), videos));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoItem video = videos.get(position);
                if (video.getType().equals("server")) {
                    startActivity(MediaPlayer.intentFor(getActivity(), video));
                } else {
                    // The speaker name is the host activity's name extra, which is null when that
                    // extra is absent.
                    startActivity(PlayVideo.intentFor(getActivity(), video, getActivity().getIntent().getStringExtra("name")));
                }
            }
        });
        return list;
    }
}
