/*
 * Binds category items to the drawer's RecyclerView rows. onCreateViewHolder inflates
 * nav_drawer_row once per holder. onBindViewHolder sets the category name and has Volley's
 * NetworkImageView fetch the image through the shared ImageLoader. The list is held, not copied,
 * so the owner's changes appear once it notifies the adapter.
 */
package com.drarira.comedy.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drarira.comedy.firebase.Analytics;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.utilities.VideoItem;

import java.util.List;

/**
 * The drawer's rows: a category's name and image.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.CategoryHolder> {
    private final LayoutInflater inflater;
    private final List<VideoItem> categories;

    public NavigationDrawerAdapter(Context context, Activity activity, List<VideoItem> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new CategoryHolder(inflater.inflate(R.layout.nav_drawer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        VideoItem category = categories.get(position);
        holder.name.setText(category.getCategoryName());
        // Each bind sets a new url on the recycled NetworkImageView, so the row shows this
        // category's image rather than the one it showed before.
        holder.image.setImageUrl(category.getCategoryImage(), Analytics.getInstance().getImageLoader());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Finds the two child views once per row, so a bind does not search the row again.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final NetworkImageView image;

        CategoryHolder(View row) {
            super(row);
            name = (TextView) row.findViewById(R.id.title);
            image = (NetworkImageView) row.findViewById(R.id.icon);
        }
    }
}
