package com.ucweb.union.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.union.ads.network.UnionAdapter;
import com.ucweb.union.ads.union.model.UnionAdData;
import com.ucweb.union.ads.union.model.UnionBannerAdData;
import com.ucweb.union.ads.union.track.BeaconReporter;
import com.ucweb.union.ads.union.track.ClickHandler;

/**
 * The banner view: loadAd(config) loads the slot's union banner and shows it.
 */
public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public void loadAd(AdConfig adConfig) {
        UnionAdapter.fetch(adConfig.getParams().get(101, ""), ad -> {
            if (ad != null) {
                show(UnionAdData.bannerAd(ad));
            }
        });
    }

    /**
     * Shows the banner's image or html, 50dp high or, for a half_screen template, half the screen,
     * and sends its beacons. A tap opens its click url. Another creative type shows nothing.
     */
    public void show(final UnionBannerAdData banner) {
        removeAllViews();
        final int height = banner.getTemplateType() == 2 ? getResources().getDisplayMetrics().heightPixels / 2
                : Math.round(50 * getResources().getDisplayMetrics().density);
        switch (banner.getCreativeType()) {
            case 1:
                final ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                AdImageLoader.load(banner.getImage(), image);
                addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                break;
            case 2:
                final WebView web = new WebView(getContext());
                web.loadDataWithBaseURL(null, banner.getContent(), "text/html", "utf-8", null);
                addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                break;
            default:
                return;
        }
        setOnClickListener(v -> ClickHandler.handleClick(banner.getClickUrl()));
        BeaconReporter.sendBeacons(banner.getBeacons());
    }
}
