/*
 * Connects PoiSearchActivity's view fields to the views with matching ids and routes taps on the
 * back and location views to onViewClicked. The constructor looks up each required view under the
 * given root and casts it to its field's type. unbind undoes this by nulling every field and
 * removing the two click listeners, and it may run only once.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.WkListView;
import com.pack.peopleglutton.R;

public class PoiSearchActivity_ViewBinding implements Unbinder {
    private PoiSearchActivity target;

    private View backTvView;
    private View myLocationView;

    @UiThread
    public PoiSearchActivity_ViewBinding(PoiSearchActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PoiSearchActivity_ViewBinding(final PoiSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout. The view is also kept in
        // backTvView so that unbind can detach its listener later.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        // DebouncingOnClickListener ignores a tap that arrives before the previous one has been
        // handled, so a quick double tap on back or location calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.my_loaction_tv, "field 'myLoactionTv' and method 'onViewClicked'");
        target.myLoactionTv = Utils.castView(view, R.id.my_loaction_tv, "field 'myLoactionTv'", TextView.class);
        myLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titlebar'", LinearLayout.class);
        target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
        target.loadingPb = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'loadingPb'", ProgressBar.class);
        target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", WkListView.class);
        target.city_listview = Utils.findRequiredViewAsType(source, R.id.city_listview, "field 'city_listview'", WkListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PoiSearchActivity target = this.target;
        // target is cleared right after this check, so a second call to unbind always throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backTv = null;
        target.contentEt = null;
        target.myLoactionTv = null;
        target.titlebar = null;
        target.titlebarLayout = null;
        target.loadingPb = null;
        target.noDataTv = null;
        target.listview = null;
        target.city_listview = null;

        // Listeners are removed through the stored views, not through the fields, because the
        // fields were nulled just above.
        backTvView.setOnClickListener(null);
        backTvView = null;
        myLocationView.setOnClickListener(null);
        myLocationView = null;
    }
}
