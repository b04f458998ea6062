/*
 * Builds the home screen: a slider of featured images stepped by previous and next buttons, four
 * category images, a see-all button, a list of playlist videos, a banner ad and a native ad.
 * onCreateView wires the views and, when the network is up, starts LoadHomeTask. Its showResult
 * parses the channel JSON into sliderVideos and, from the first matching latest-videos entry,
 * queues a Volley request whose response fills playlistVideos behind the list adapter. The two
 * slider buttons share clickCount and isShowingAd, so the rhythm of slides and ads runs across
 * both buttons. Taps go either to new activities through intents or to the host activity through
 * the two listener interfaces that onAttach requires it to implement. onDestroyView releases the
 * native ad manager and onDestroy dismisses any loading dialog still open.
 */
package com.drarira.comedy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.drarira.comedy.activities.MainActivity;
import com.drarira.comedy.activities.MediaPlayer;
import com.drarira.comedy.activities.PlayVideo;
import com.drarira.comedy.activities.PlaylistVideos;
import com.drarira.comedy.firebase.Analytics;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.utilities.VideoItem;
import com.ucweb.union.ads.AdConfig;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.AdImageLoader;
import com.ucweb.union.ads.AdImagePicker;
import com.ucweb.union.ads.NativeAdManager;
import com.ucweb.union.ads.AdInfo;
import com.ucweb.union.ads.AdProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	
	/**
	 * Holds the loading dialog of the running LoadHomeTask so that onDestroy can close it through
	 * dismissProgress; null when no dialog is open.
	 */
	private ProgressDialog progressDialog;
	private ListView homeList;
	private static String defaultName="";
	/**
	 * Filled by showResult with the YourVideosChannel array of the last successful response.
	 */
	public JSONArray channelJson;
	JSONArray channelVideos;
	/**
	 * Both listeners are the host activity itself, cast in onAttach, so they are set before
	 * onCreateView wires any click handler that calls them.
	 */
	OnCategorySelectedListener categoryListener;
	OnSeeAllClickListener seeAllListener;
	Button prevButton, nextButton, seeAllButton;
	ImageView failsOfWeekView, indiaFunnyView, punjabiComedyView, trendingView;
	String playlistUrl;
	/**
	 * Slide index that mainImage's click handler opens; the buttons set it to the slide they load,
	 * or to 0 on an ad turn or a reset.
	 */
	int currentIndex;
	/**
	 * Static, so the id is shared by every instance of this fragment; set from the first
	 * latest-videos entry in showResult.
	 */
	static String playlistId;
	com.drarira.comedy.adapters.VideoListAdapter allVideosAdapter;
	com.drarira.comedy.adapters.VideoListAdapter playlistAdapter;
	ImageLoader imageLoader = Analytics.getInstance().getImageLoader();
	private String speakerName = "";
	/**
	 * showResult clears and refills sliderVideos, latestVideos and playlistVideos on each load,
	 * changing these same list objects in place rather than assigning new ones.
	 */
	private List<VideoItem> allVideos = new ArrayList<VideoItem>();
	private List<VideoItem> playlistVideos = new ArrayList<VideoItem>();
	private List<VideoItem> latestVideos = new ArrayList<VideoItem>();
	private List<VideoItem> sliderVideos = new ArrayList<VideoItem>();
	/**
	 * -1 means no button has stepped the slider yet; both buttons treat it like position 0.
	 */
	int currentSliderPos = -1;
	/**
	 * Starts at 1, so the second slider click is the first ad turn; after that the count restarts
	 * at 0 and every third click is an ad turn. Worked: click 1 slide, 2 ad, 3 slide, 4 slide, 5
	 * ad.
	 */
	int clickCount = 1;
	/**
	 * Set only by the click that finds clickCount at 2, and cleared again within that same click,
	 * so it is false between clicks.
	 */
	Boolean isShowingAd = false;
	//UC Ads
	BannerAdView adView;
	/**
	 * Created in onCreateView and destroyed in onDestroyView; adListener compares each callback's
	 * provider against this instance.
	 */
	private NativeAdManager nativeAdManager;
	LinearLayout nativeAdLayout;
	NetworkImageView mainImage;
	TextView titleView;
	TextView ratingView;
	TextView descriptionView;
	ImageView iconView;
	LinearLayout mainLayout;
	Button installButton;
	/**
	 * Only the onAdLoaded callback fills the native ad views. The other callbacks ignore their
	 * events.
	 */
	private final com.ucweb.union.ads.AdStateListener adListener = new com.ucweb.union.ads.AdStateListener() {

        @Override
        public void onAdClosed(AdProvider provider) {
        }

        @Override
        public void onAdShowed(AdProvider provider) {
        }

        @Override
        public void onAdLoaded(AdProvider provider) {
            // Reacts only to the manager this fragment created.
            if (provider == nativeAdManager) {
                final AdInfo adInfo = nativeAdManager.getAdInfo();
                if (adInfo != null) {
                	final AdInfo.Image icon = adInfo.getIcon();
        			// Fallback image decoded from R.drawable.ad, used when the ad has no icon or
        			// the icon's URL is empty.
        			BitmapDrawable defaultDrawable = new BitmapDrawable(getResources(),
        					BitmapFactory.decodeResource(getResources(), R.drawable.ad));
        			if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
        				AdImageLoader.load(icon,
        						iconView, defaultDrawable);
        			} else {
        				iconView
        						.setImageDrawable(defaultDrawable);
        			}
                	// Picks one of the ad's images through AdImagePicker; a missing pick or an
                	// empty URL falls back to R.drawable.ad, as with the icon.
                	final AdInfo.Image cover = AdImagePicker
        					.pick(adInfo.getImages(),100,100);
        			BitmapDrawable defaultcoverDrawable = new BitmapDrawable(getResources(),
        					BitmapFactory.decodeResource(getResources(), R.drawable.ad));
        			if (cover != null && !TextUtils.isEmpty(cover.getUrl())) {
        				AdImageLoader.load(cover,
        						iconView);
        			} else {
        				iconView
        						.setImageDrawable(defaultcoverDrawable);
        			}
        			titleView.setText(adInfo.getTitle());
        			ratingView.setText(adInfo.getRating().toString());
        			descriptionView.setText(adInfo.getBody());
        			installButton.setText(adInfo.getCallToAction());
                    nativeAdManager.registerView(mainLayout, nativeAdLayout);
                }
            }
        }

        @Override
        public void onAdError(AdProvider provider, com.ucweb.union.ads.AdErrorCode errCode) {
        }
        
        @Override
        public void onAdClicked(AdProvider provider) {
        }
    };
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// The next statement casts the host to MainActivity to set the title, so any other host
		// activity fails here with ClassCastException.
		View homeView = inflater.inflate(R.layout.home_page, container, false);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
    			"Home");
    	// Opts in to onCreateOptionsMenu, which here only defers to the superclass.
    	setHasOptionsMenu(true);
    	//UC Ads
    	//Banner Ad 
    	FrameLayout adContainer = (FrameLayout) homeView.findViewById(R.id.maincontainer);
    	// The banner is added only when the layout has maincontainer, full width and pinned to the
    	// bottom; onStart loads its ad.
    	if(adContainer != null) {
        	adView = new BannerAdView(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            adContainer.addView(adView, params);
        }
    	
    	//Native Ad
    	nativeAdLayout = (LinearLayout) homeView.findViewById(R.id.nativead_layout);
    	// The manager is built now, but an ad is requested only on an ad turn of the slider
    	// buttons.
    	nativeAdManager = new NativeAdManager(getActivity());
    	nativeAdManager.setListener(adListener);
        titleView = (TextView) homeView.findViewById(R.id.title);
        descriptionView = (TextView) homeView.findViewById(R.id.description);
        ratingView = (TextView) homeView.findViewById(R.id.rating);
        iconView = (ImageView) homeView.findViewById(R.id.icon);
        installButton = (Button) homeView.findViewById(R.id.install);
        mainLayout = (LinearLayout) homeView.findViewById(R.id.main);
        
    	prevButton = (Button) homeView.findViewById(R.id.b1);
    	nextButton = (Button) homeView.findViewById(R.id.b2);
    	failsOfWeekView = (ImageView) homeView.findViewById(R.id.iv1);
    	indiaFunnyView = (ImageView) homeView.findViewById(R.id.iv2);
    	punjabiComedyView = (ImageView) homeView.findViewById(R.id.iv3);
    	trendingView = (ImageView) homeView.findViewById(R.id.iv4);
    	seeAllButton = (Button) homeView.findViewById(R.id.seeall);
    	mainImage = (NetworkImageView) homeView.findViewById(R.id.main_image);
    	homeList = (ListView) homeView.findViewById(R.id.homelist);
    	allVideosAdapter = new com.drarira.comedy.adapters.VideoListAdapter(getActivity(), allVideos);
    	playlistAdapter = new com.drarira.comedy.adapters.VideoListAdapter(getActivity(), playlistVideos);
    	// Read from the activity's launch intent; getStringExtra gives null when the extra is
    	// absent, and that value is forwarded as speaker_name.
    	speakerName = getActivity().getIntent().getStringExtra("name");
    	// The list shows playlistVideos, which fill in only once the playlist request queued by
    	// showResult answers.
    	homeList.setAdapter(playlistAdapter);
    	homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Rows map one to one onto playlistVideos, so the clicked position indexes the
            	// adapter directly; the item's id, title and description go to PlayVideo as
            	// extras.
            	VideoItem videoItem = (VideoItem) playlistAdapter.getItem(position);
            	String video_title = videoItem.getTitle();
            	String video_id = videoItem.getId();
            	String video_desc = videoItem.getDescription();
        			Intent i = new Intent(getActivity().getApplicationContext(), PlayVideo.class);
        			i.putExtra("video_id", video_id);
        			i.putExtra("video_title", video_title);
        			i.putExtra("video_description", video_desc);
        			i.putExtra("speaker_name", speakerName);
        			startActivity(i);
            }
        });
    	
    	// Without a network nothing is fetched and no message is shown, so the slider and the list
    	// stay empty.
    	if(com.drarira.comedy.network.ApiClient.isNetworkAvailable(getActivity())) {
    		// The URL goes in as a String array, which execute takes as its varargs array itself,
    		// so doInBackground can cast params back to String[].
    		new LoadHomeTask().execute(new String[]{"https://videos.example/comedy/api.php?latest=1000"});
		}
    	// Every third slider click shows the native ad instead of a slider image
    	prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// index stays 0 on an ad turn and in the reset branch, so those clicks set
				// currentIndex to 0 and load slide 0 into mainImage.
				int index = 0;
				// Each click first restores the slide view, so an ad shown by the previous click
				// is hidden again.
				mainImage.setVisibility(View.VISIBLE);
				nativeAdLayout.setVisibility(View.GONE);
				if(sliderVideos.size() != 0) {
					if(clickCount == 2)
					{
					 isShowingAd = true;
					 clickCount = 0;
					 }
					if(isShowingAd == false){
						clickCount ++;
						// Steps back with wrap-around. Worked with 3 slides: from -1 or 0 it goes
						// to 2, then 1, then 0, then 2 again.
						if((currentSliderPos == -1) || (currentSliderPos == 0)) {
							index = sliderVideos.size() - 1;
							currentSliderPos = sliderVideos.size() - 1;
						} else if((currentSliderPos > 0) && (currentSliderPos < sliderVideos.size())) {
							index = currentSliderPos - 1;
							currentSliderPos = currentSliderPos - 1;
						} else{
							// Reached when currentSliderPos is at or past the slide count, as
							// after a reload that returns fewer slides; it resets to slide 0.
							currentSliderPos = 0;
						}
					} else{
						isShowingAd = false;
						// Ad turn: the request goes out now and the views swap at once, while
						// adListener.onAdLoaded fills the ad layout when the ad arrives; the slot
						// id comes from R.string.ucnative.
						AdConfig adConfigInstance = AdConfig.newBuilder().slotId(getActivity().getString(R.string.ucnative)).build();
				        nativeAdManager.requestAd(adConfigInstance);
				        mainImage.setVisibility(View.GONE);
						nativeAdLayout.setVisibility(View.VISIBLE);
					}
					currentIndex = index;
					// Runs on every click that finds slides, ad turns included, where it loads
					// slide 0 into the hidden mainImage.
					mainImage.setImageUrl(sliderVideos.get(index).getUrl(), imageLoader);
				}
				
				
			}
		});
    	nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = 0;
				mainImage.setVisibility(View.VISIBLE);
				nativeAdLayout.setVisibility(View.GONE);
				if(sliderVideos.size() != 0) {
					if(clickCount == 2)
					{
					 isShowingAd = true;
					 clickCount = 0;
					 }
					if(isShowingAd == false)
					{
						clickCount ++;
						// Steps forward and wraps through the else branch. Worked with 3 slides:
						// -1 or 0 goes to 1, then 2, then the else branch resets to 0, then 1.
						// With one slide the first test fails and the else branch keeps slide 0.
						if(((currentSliderPos == -1) || (currentSliderPos == 0)) && sliderVideos.size() > 1) {
							index = 1;
							currentSliderPos = 1;
						} else if((currentSliderPos > 0) && (currentSliderPos < sliderVideos.size() - 1)) {
							index = currentSliderPos + 1;
							currentSliderPos = currentSliderPos + 1;
						} else {
							currentSliderPos = 0;
						}
					} else {
						isShowingAd = false;
						AdConfig adConfigInstance = AdConfig.newBuilder().slotId(getActivity().getString(R.string.ucnative)).build();
				        nativeAdManager.requestAd(adConfigInstance);
				        mainImage.setVisibility(View.GONE);
						nativeAdLayout.setVisibility(View.VISIBLE);
					}
					currentIndex = index;
					mainImage.setImageUrl(sliderVideos.get(index).getUrl(), imageLoader);
				}
			}
		});
    	// Each of the four category images writes its own label into AppData.category and then
    	// calls the host through categoryListener.
    	failsOfWeekView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				com.drarira.comedy.network.AppData.category = "Fails of the Week";
				categoryListener.onCategorySelected();
			}
		});
    	indiaFunnyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				com.drarira.comedy.network.AppData.category = "India Funny Videos";
				categoryListener.onCategorySelected();
			}
		});
    	punjabiComedyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				com.drarira.comedy.network.AppData.category = "Punjabi Comedy";
				categoryListener.onCategorySelected();
			}
		});
    	trendingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				com.drarira.comedy.network.AppData.category = "Trending";
				categoryListener.onCategorySelected();
			}
		});
    	seeAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The host activity handles this; set as seeAllListener in onAttach.
				seeAllListener.onSeeAllClicked();
			}
		});
    	mainImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sliderVideos.size() != 0) {
					// Opens the slide at currentIndex, which is 0 before any button click and so
					// matches the first slide that showResult loads.
					VideoItem videoItem = sliderVideos.get(currentIndex);
					// A type of exactly server opens MediaPlayer with the video URL; any other
					// type opens PlaylistVideos, passing the item's id as the playlist id.
					if(videoItem.getType().equals("server")) {
						Intent i = new Intent(getActivity(), MediaPlayer.class);
						i.putExtra("url", videoItem.getUrl());
						i.putExtra("title", videoItem.getTitle());
						i.putExtra("desc", videoItem.getDescription());
						startActivity(i);
					} else {
						Intent i = new Intent(getActivity(), PlaylistVideos.class);
						i.putExtra("playlist_id", videoItem.getId());
						i.putExtra("name", videoItem.getTitle());
						startActivity(i);
					}
				}
			}
		});
    	return homeView;
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// An ad that loads after the view has gone no longer reaches adListener.
		nativeAdManager.setListener(null);
		nativeAdManager.destroy();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog still showing when the fragment goes away before LoadHomeTask
		// finishes.
		dismissProgress();
	}
	
	@SuppressWarnings("deprecation")
	private void dismissProgress() {
		// The field is nulled after dismissing, so a second call does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public interface OnCategorySelectedListener {
	    public void onCategorySelected();
	}
	
	public interface OnSeeAllClickListener {
	    public void onSeeAllClicked();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement both interfaces; a missing one fails here at attach time, with a
		// message naming it, rather than at the first click.
		try {
            categoryListener = (OnCategorySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCategorySelectedListener");
        }
		try {
            seeAllListener = (OnSeeAllClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSeeAllClickListener");
        }
	}
	
	public JSONArray cachedChannel=null;
	@Override
	public void onStart() {
		super.onStart();
		// Reports the start to analytics and loads the banner, which runs on every start, so each
		// return to the screen requests a banner again.
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
		String adId = getString(R.string.ucbanner);
    	AdConfig adConfigInstance = AdConfig.newBuilder().slotId(adId).build();
		adView.loadAd(adConfigInstance);
	}
	
	/**
	 * Raw AsyncTask: doInBackground fetches the response text off the main thread and
	 * onPostExecute hands it to showResult on the main thread.
	 */
	private class LoadHomeTask extends AsyncTask {
		ProgressDialog loadingDialog;
		@Override
		protected Object doInBackground(Object... params) {
			return fetchChannel((String []) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((String)result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in both fields: loadingDialog for showResult to dismiss, progressDialog for
			// onDestroy.
			progressDialog = loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setMessage(getResources().getString(R.string.loading));
			// Not cancelable, so the screen stays blocked until the response or failure arrives, or
			// until onDestroy dismisses it as progressDialog.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		protected String fetchChannel(String... targetUrl) {
			// Only the first URL is used; showResult treats a null or empty return as a network
			// error.
			return com.drarira.comedy.network.ApiClient.getResponse(targetUrl[0], getActivity());
		}
		
		protected void showResult(String responseData) {
			super.onPostExecute(responseData);
			// The dialog closes before the isAdded check, so it closes even when the result is
			// then dropped.
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			// A result that arrives after the fragment has left its activity is dropped.
			if (!isAdded())
				return;
			// Null or empty text shows the network_error toast and changes nothing else, so
			// earlier slides and list rows stay.
			if ((responseData == null) || (responseData.length() == 0)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The parsed response is also kept in AppData.channelData before any field of
					// it is read.
					com.drarira.comedy.network.AppData.channelData = new JSONObject(
							responseData);
					JSONObject channelsObject = new JSONObject(responseData);
					channelJson = channelsObject.getJSONArray("YourVideosChannel");
					sliderVideos.clear();
					for (int i = 0; i < channelJson.length(); i++) {
						// Keeps entries whose category_name is Slider and whose video_type does
						// not contain server. A missing key in any entry throws JSONException,
						// which ends this loop with the slides added so far; the playlist block
						// below still runs.
						if(channelJson.getJSONObject(i).getString("category_name").equals("Slider")) {
							if(!channelJson.getJSONObject(i).getString("video_type").contains("server")) {
								VideoItem videoItem = new VideoItem();
								videoItem.setTitle(channelJson.getJSONObject(i).getString(
										"video_title"));
								videoItem.setId(channelJson.getJSONObject(i).getString(
										"video_id"));
								videoItem.setUrl(channelJson.getJSONObject(i).getString(
										"video_url"));
								videoItem.setDescription(channelJson.getJSONObject(i).getString("video_description"));
								videoItem.setType(channelJson.getJSONObject(i).getString("video_type"));
								// Each run of this task replaces the slides of the one before.
								sliderVideos.add(videoItem);
							}
						}
					}
					// Shows the first slide at once, which lines up with currentIndex's starting
					// value of 0.
					if(sliderVideos.size() != 0)
						mainImage.setImageUrl(sliderVideos.get(0).getUrl(), imageLoader);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//Load the videos of the latest playlist
				try {
					// Parsed again in its own try, so a failure in the slider block above does not
					// stop this block.
					JSONObject channelsObject = new JSONObject(responseData);
					channelVideos = channelsObject.getJSONArray("YourVideosChannel");
					JSONObject channelsObjectInner = channelsObject.getJSONArray("YourVideosChannel") == null || channelsObject.getJSONArray("YourVideosChannel").length() == 0 ? new JSONObject("file:///comedy.json.txt") : channelsObject;
					channelVideos = channelsObjectInner.getJSONArray("YourVideosChannel");
					latestVideos.clear();
					// An entry counts only when category_name is Latest Videos, video_title is
					// Latest and video_type is youtube, all exact matches; only the first match is
					// used below.
					for (int i = 0; i < channelVideos.length(); i++) {
						if(channelVideos.getJSONObject(i).getString("category_name").equals("Latest Videos") && channelVideos.getJSONObject(i).getString("video_title").equals("Latest") && channelVideos.getJSONObject(i).getString("video_type").equals("youtube")) {
							VideoItem videoItem = new VideoItem();
							videoItem.setTitle(channelVideos.getJSONObject(i).getString(
									"video_title"));
							videoItem.setId(channelVideos.getJSONObject(i).getString(
									"video_id"));
							videoItem.setUrl(channelVideos.getJSONObject(i).getString(
									"video_url"));
							videoItem.setDescription(channelVideos.getJSONObject(i).getString("video_description"));
							videoItem.setType(channelVideos.getJSONObject(i).getString("video_type"));
							latestVideos.add(videoItem);
						}
					}
					if(latestVideos.size() != 0) {
						VideoItem item = latestVideos.get(0);
						playlistId = item.getId();
						// Asks the YouTube Data API for up to 50 items of that playlist.
						playlistUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="+playlistId+"&"+"key=YOUR_API_KEY"+"&maxResults=50";
						com.android.volley.toolbox.JsonObjectRequest req = new com.android.volley.toolbox.JsonObjectRequest(playlistUrl, null,
				                new Response.Listener<JSONObject>() {
				                    @Override
				                    public void onResponse(JSONObject response) {
				                        Log.d("", response.toString());
				                        JSONArray playlistArray = null;
				                        try {
				                        	playlistArray = response.getJSONArray("items");
				                        } catch (JSONException e) {
											e.printStackTrace();
										}
				                        // Cleared inside the response callback rather than
				                        // earlier, so the old rows stay until new ones arrive.
				                        playlistVideos.clear();
				                        for (int i = 0; i < playlistArray.length(); i++) {
											// Each item has its own try: an item missing snippet,
											// resourceId.videoId or thumbnails.default.url is
											// skipped and the rest still load.
											try {
												JSONObject json = playlistArray.getJSONObject(i).getJSONObject("snippet");
												VideoItem videoItem = new VideoItem();
												videoItem.setDescription(json.getString("description"));
												videoItem.setTitle(json.getString("title"));
												videoItem.setId(json.getJSONObject("resourceId").getString("videoId"));
												videoItem.setUrl(json.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
												videoItem.setType("youtube");
												playlistVideos.add(videoItem);
											} catch (JSONException e) {
												e.printStackTrace();
											}
				                        }
										// Tells the list to redraw from the refilled
										// playlistVideos.
										playlistAdapter.notifyDataSetChanged();
				                    }
				                }, new Response.ErrorListener() {
				                    @Override
				                    public void onErrorResponse(VolleyError error) {
				                        // A failed request is only logged; the list keeps its
				                        // earlier rows.
				                        VolleyLog.d("", "Error: " + error.getMessage());
				                    }
				                });
				        // Queued on the request queue from Analytics; Volley delivers both
				        // listeners above on the main thread.
				        Analytics.getInstance().addToRequestQueue(req);
					}
				} catch (JSONException je) {
					je.printStackTrace();
				}
			}
		}
		
	}

	
}
