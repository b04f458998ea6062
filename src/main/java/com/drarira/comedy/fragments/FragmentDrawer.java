/*
 * Runs a navigation drawer that lists video categories fetched as JSON. onCreateView wires the
 * header and row taps, then starts a ChannelLoadTask if the network is up. That task shows a
 * blocking dialog, downloads in the background, fills categoryList and sets the adapter. The host
 * must implement DrawerHostListener, which onAttach checks. It must also call
 * setItemSelectListener and setUp before any tap, because taps forward to those listeners and then
 * close the drawer.
 */
package com.drarira.comedy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarira.comedy.adapters.NavigationDrawerAdapter;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.network.ApiClient;
import com.drarira.comedy.utilities.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDrawer extends android.support.v4.app.Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();

    private RecyclerView recyclerView;
    LinearLayout header;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View fragmentContainer;
    NavigationDrawerAdapter adapter;
    /**
     * Filled only by parseChannels, which appends the categories it keeps and then reverses the
     * whole list.
     */
    List<VideoItem> categoryList = new ArrayList<>();
    private ItemSelectListener listener;
    JSONArray categories;
    /**
     * Kept so that onDestroy can cancel a load that is still running; it stays null when no
     * network was found at view creation.
     */
    private ChannelLoadTask channelLoadTask;

    DrawerHostListener callback;

    public interface DrawerHostListener{
        void onHeaderClicked();
    }

    public interface ItemSelectListener{
        void onItemSelected(View v, int position);
    }

    public void setItemSelectListener(ItemSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view           = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView        = (RecyclerView) view.findViewById(R.id.drawerList);
        header              = (LinearLayout) view.findViewById(R.id.navigation_header_container);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // callback is set in onAttach, and drawerLayout and fragmentContainer are set in
                // setUp, so both must have run before the header is tapped.
                callback.onHeaderClicked();
                drawerLayout.closeDrawer(fragmentContainer);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        getActivity().getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener must already have been set through setItemSelectListener, because
                // it is called here without a null check.
                listener.onItemSelected(view, position);
                drawerLayout.closeDrawer(fragmentContainer);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Load the channel categories only when the network is available
        if (ApiClient.isNetworkAvailable(getActivity()))
            channelLoadTask = (ChannelLoadTask) new ChannelLoadTask().execute("http://content.example/comedy/api.php");
        return view;
    }

    /**
     * A load still running when the fragment goes is cancelled, so its result never reaches the
     * detached fragment, and its dialog is closed with the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (channelLoadTask != null) {
            channelLoadTask.cancel(false);
            // execute runs onPreExecute on the calling thread before it returns, so the dialog
            // already exists whenever channelLoadTask is non-null.
            channelLoadTask.progressDialog.dismiss();
        }
    }

    public void setUp(int fragmentID, DrawerLayout drawerLayout, Toolbar toolbar)
    {
        fragmentContainer = getActivity().findViewById(fragmentID);
        this.drawerLayout = drawerLayout;
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 when closed to 1 when fully open, so the toolbar fades
                // from alpha 1 to 0.5; half open (0.5) gives 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so that it runs after the current layout pass, once the drawer has
        // settled into its open or closed state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Turns raw touches on the list into item clicks and long presses. A GestureDetector
     * classifies the events, and the row under the touch point gives the position passed to
     * ItemClickListener.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ItemClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent report the single tap that onInterceptTouchEvent(RecyclerView,
                    // MotionEvent) checks before firing onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is reported from the detector's own callback, using the press
                    // coordinates to find the row; a press between rows finds no child and is
                    // ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector is fed only events that land on a row while a listener is set, because
            // the checks before it short-circuit.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes over the gesture, so the list still scrolls and the rows
            // still receive their own touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }


        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing the cast at attach time exposes a host that lacks DrawerHostListener at
            // once, with the activity named in the message, rather than later at a header tap.
            callback = (DrawerHostListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DrawerHostListener");
        }
    }


    /**
     * Fetches the categories off the UI thread, then fills the drawer. The progress dialog cannot
     * be cancelled, so it stays up until the result arrives or the fragment is destroyed.
     */
    private class ChannelLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseChannels(result);
        }

        protected String fetchData(String... params) {
            // Only the first URL argument is used, and the response string is handed unchanged to
            // onPostExecute.
            return ApiClient.getResponse(params[0], getActivity());
        }

        protected void parseChannels(String jsonContent) {
            super.onPostExecute(jsonContent);

            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // A null or empty response is treated as a network failure: a toast is shown and the
            // list is left without an adapter.
            if(jsonContent == null || jsonContent.length() == 0){
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject object = new JSONObject(jsonContent);
                // Expects an object whose YourVideosChannel array holds entries with
                // category_name, cid and category_image strings.
                categories = object.getJSONArray("YourVideosChannel");
                for (int i = 0; i < categories.length(); i++) {
                    String categoryName = categories.getJSONObject(i).getString("category_name");
                    // These categories are not listed in the drawer
                    if(categoryName.equals("Slider") || categoryName.equals("Hindi Full Movies") || categoryName.equals("English Full Movies"))
                        continue;
                    VideoItem item = new VideoItem();
                    item.setCategoryName(categories.getJSONObject(i).getString("category_name"));
                    item.setCategoryId(categories.getJSONObject(i).getString("cid"));
                    item.setCategoryImage(categories.getJSONObject(i).getString("category_image"));
                    // If an entry lacks a field, the JSONException ends the loop, but items
                    // already added are kept and still shown.
                    categoryList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reversing puts the last kept entry first; for entries A, Slider, B, C, the drawer
            // shows C, B, A.
            Collections.reverse(categoryList);
            // The adapter shares categoryList itself, so the positions passed to onItemSelected
            // index into this reversed order.
            adapter = new NavigationDrawerAdapter(getContext(), getActivity(), categoryList);
            recyclerView.setAdapter(adapter);
        }
    }

    public static interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
