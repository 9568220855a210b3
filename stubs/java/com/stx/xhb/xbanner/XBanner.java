// Stand-in for the XBanner 1.x view (com.stx.xhb.xbanner): a ViewPager of pages inflated from one layout, one per
// model; the XBannerAdapter fills each page, and with more than one page it turns to the next page every
// autoPlayTime milliseconds while attached. Tips, when given, are shown over the bottom of the current page.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * No point indicator is drawn under the pages, unlike XBanner, which shows one dot per page.
 */
public class XBanner extends FrameLayout {
    private final ViewPager pager;
    private final TextView tipView;
    private int layoutRes;
    private final List<Object> models = new ArrayList<>();
    private List<String> tips;
    private XBannerAdapter adapter;
    private int autoPlayTime = 5000;

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                // Past the last page, this stub scrolls back to the first page across all the
                // others, unlike XBanner, which loops endlessly forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size(), true);
                postDelayed(this, autoPlayTime);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x66000000);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    /** Milliseconds each page stays before the next one. */
    public void setAutoPalyTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
        restartAutoPlay();
    }

    public void setData(int layoutResource, List<?> models, List<String> tips) {
        this.layoutRes = layoutResource;
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        this.tips = tips;
        pager.setAdapter(new BannerPagerAdapter());
        showTip(0);
        restartAutoPlay();
    }

    /** Sets what fills each page and refills the pages already shown. */
    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private void showTip(int position) {
        if (tips != null && position < tips.size()) {
            tipView.setText(tips.get(position));
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlay);
        // Touching the pager does not pause auto play in this stub, unlike XBanner, which stops it
        // while a finger is down and restarts it on release.
        if (models.size() > 1 && autoPlayTime > 0 && getWindowToken() != null) {
            postDelayed(autoPlay, autoPlayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(getContext()).inflate(layoutRes, container, false);
            container.addView(page);
            if (adapter != null) {
                adapter.loadBanner(XBanner.this, models.get(position), page, position);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every refresh, so the adapter fills them again.
            return POSITION_NONE;
        }
    }
}
