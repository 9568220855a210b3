/*
 * The caller's URL array and start index travel as intent extras. initData reads them back,
 * replaces a missing array or a bad index, and hands the array to a pager whose adapter builds one
 * image view per page and loads its URL. A page-change listener keeps the "n/total" indicator in
 * step with the pager.
 */
package com.pack.peopleglutton.ui.previewpictures;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.cache.ImageLoader2;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;

/**
 * Full-screen image viewer: swipes through the given image URLs, starting at the given index; a
 * tap closes it. start, launch and show are the same entry under the callers' names.
 */
public class ImageGalleryActivity extends BaseActivity {

    /**
     * Keys shared by start and initData; changing one side alone loses the extras.
     */
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_INDEX = "index";

    private String[] urls;
    private TextView indicator;

    public static void start(Context context, String[] urls, int index) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        // One URL becomes a one-element array at index 0, so the indicator stays hidden.
        start(context, new String[]{url}, 0);
    }

    public static void launch(Context context, String[] urls, int index) {
        start(context, urls, index);
    }

    public static void launch(Context context, String url) {
        start(context, url);
    }

    public static void show(Context context, String[] urls, int index) {
        start(context, urls, index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        if (urls == null) {
            // A missing array gives an empty pager instead of a crash in getCount.
            urls = new String[0];
        }
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        if (index < 0 || index >= urls.length) {
            // An out-of-range index falls back to the first image: index 5 with 3 URLs opens on
            // "1/3".
            index = 0;
        }
        indicator = (TextView) findViewById(R.id.tv_gallery_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_gallery);
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(index, false);
        // Needed for the opening page: when index is 0 the pager is already there and
        // onPageSelected doesn't fire.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Hidden for zero or one image, so an empty gallery's "1/0" is never seen.
        indicator.setVisibility(urls.length > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((position + 1) + "/" + urls.length);
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any image closes the viewer.
                    finish(context);
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader2.loadUrl(container.getContext(), urls[position], imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused; views swiped out of range are removed and rebuilt when they
            // come back.
            container.removeView((View) object);
        }
    }
}
