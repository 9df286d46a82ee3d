/*
 * An image carousel: a ViewPager of rounded images loaded by Glide from the banner image host,
 * with a RadioGroup of indicator buttons that follows the selected page. setImage builds the image
 * views, the adapter and one indicator per image. The images list is shared by the adapter and the
 * auto-scroll task. Tapping an image opens Html5Activity with the title and URL for the current
 * page index, taken from the host activity. Once posted to the handler, autoScrollTask moves
 * forward one page every interval milliseconds.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import android.support.v4.view.PagerAdapter;

import com.solvotra.yst.Html5Activity;
import com.solvotra.yst.R;
import com.solvotra.yst.TabFirstActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.richtext.TextLinkUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerPager extends RelativeLayout implements View.OnClickListener {
    public ViewPager viewPager;
    public RadioGroup indicatorGroup;
    public Context context;
    public List<ImageView> images = new ArrayList();
    /**
     * Delay in milliseconds between automatic page changes, as passed to postDelayed.
     */
    public int interval = 5000;
    public Handler handler = new Handler();
    public BannerPager.BannerListener bannerListener;
    public Runnable autoScrollTask = new Runnable() {
        public void run() {
            // Moves to the next page, wrapping from the last page back to 0, then reposts itself,
            // so it repeats until it is removed from the handler. With three images the pages go
            // 0, 1, 2, 0.
            int nextIndex = BannerPager.this.viewPager.getCurrentItem() + 1;
            if (nextIndex >= BannerPager.this.images.size()) {
                nextIndex = 0;
            }

            BannerPager.this.viewPager.setCurrentItem(nextIndex);
            BannerPager.this.handler.postDelayed(this, (long)BannerPager.this.interval);
        }
    };

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The inflated banner_pager layout supplies the pager and the indicator group, and is
        // added as this view's child.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_pager, (ViewGroup)null);
        this.viewPager = (ViewPager)view.findViewById(R.id.vp_banner);
        this.indicatorGroup = (RadioGroup)view.findViewById(R.id.rg_indicator);
        this.addView(view);
    }

    public void onClick(View v) {
        int index = this.viewPager.getCurrentItem();
        // The listener must be a TabFirstActivity, and its advTitles and advUrls arrays need an
        // entry for every page index.
        TabFirstActivity activity = (TabFirstActivity)this.bannerListener;
        Intent intent = new Intent(activity, Html5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.advTitles[index]);
        bundle.putString("url", activity.advUrls[index]);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void setImage(ArrayList<String> images) {
        TextLinkUtil.dipToPixel(this.context, 15.0F);

        for(int index = 0; index < images.size(); ++index) {
            String path = images.get(index);
            RoundImageView image = new RoundImageView(this.context);
            image.setLayoutParams(new LayoutParams(-1, -1));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Pick the request manager of the fragment or activity that hosts this view
            RequestManager requestManager = Glide.with(this);
            // Each image is loaded from the banner path on imageHost. The image also routes its
            // clicks to this view.
            requestManager.load("http://" + TextLinkUtil.imageHost + "/banner/" + path).into(image);
            image.setOnClickListener(this);
            this.images.add(image);
        }

        this.viewPager.setAdapter(new BannerAdapter());
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Keeps the indicator in step with both swipes and automatic scrolling.
            public void onPageSelected(int position) {
                BannerPager.this.setButton(position);
            }
        });

        // One indicator per image, added in the same order, so indicator i belongs to page i.
        for(int i = 0; i < images.size(); ++i) {
            RadioButton button = new RadioButton(this.context);
            button.setGravity(17);
            button.setButtonDrawable(R.drawable.indicator_selector);
            this.indicatorGroup.addView(button);
        }

        this.viewPager.setCurrentItem(0);
        // This guard covers an empty list, where there is no button 0 to check.
        if (this.indicatorGroup.getChildCount() > 0) {
            this.setButton(0);
        }
    }

    /**
     * Checking a button inside a RadioGroup unchecks the others, so only the current page's
     * indicator stays selected.
     */
    private void setButton(int position) {
        ((RadioButton)this.indicatorGroup.getChildAt(position)).setChecked(true);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setOnBannerListener(BannerPager.BannerListener listener) {
        this.bannerListener = listener;
    }

    public interface BannerListener {
    }

    /**
     * A pager adapter over the prebuilt images list. Each page's key object is its ImageView
     * itself, which is added to the pager when shown and removed when destroyed, so views are
     * reused rather than recreated.
     */
    public class BannerAdapter extends PagerAdapter {
        BannerAdapter() {
        }

        @Override
        public int getCount() {
            return BannerPager.this.images.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // This works because instantiateItem returns the view itself as the page key.
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View)BannerPager.this.images.get(position));
            return BannerPager.this.images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)BannerPager.this.images.get(position));
        }
    }
}
