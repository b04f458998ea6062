/*
 * Feeds a ListView from a list of VideoItem that it shares with its owner. getView reuses a
 * recycled row when it is given one, otherwise it inflates video_row. It then sets the thumbnail
 * through the shared ImageLoader and sets the title. The owner must call notifyDataSetChanged
 * after changing the list.
 */
package com.drarira.comedy.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drarira.comedy.firebase.Analytics;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.utilities.VideoItem;

import java.util.List;

/**
 * A row a video: its thumbnail and title.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<VideoItem> videos;

    public VideoListAdapter(Activity activity, List<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a new row on every scroll step. The child views are
        // still looked up on every call.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.video_row, parent, false);
        VideoItem video = videos.get(position);
        ((NetworkImageView) row.findViewById(R.id.icon)).setImageUrl(video.getUrl(), Analytics.getInstance().getImageLoader());
        ((TextView) row.findViewById(R.id.title)).setText(video.getTitle());
        return row;
    }
}
