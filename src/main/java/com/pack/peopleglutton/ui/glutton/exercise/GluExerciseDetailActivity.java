/*
 * Loads one record by the integer id passed in the launching intent and shows its title, prices,
 * time range, images, text content and menu tags. initData reads the id, wraps llContent in a
 * PageLayout whose retry reloads, creates the tag adapter over menuList, and then sends the
 * request. On success the entity is kept in detail, and bindDetail fills the views, rebuilds the
 * image column and refills menuList. The call order matters: initMenuTags must run before
 * loadDetail because bindDetail notifies flowAdapter, and showImages reads detail, so it runs only
 * after a successful response.
 */
package com.pack.peopleglutton.ui.glutton.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.GluExerciseDetailEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 活动详情页
 */
public class GluExerciseDetailActivity extends BaseActivity {

    /**
     * These fields are assigned by GluExerciseDetailActivity_ViewBinding and set back to null by
     * its unbind, so they cannot be private.
     */
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_limit_time)
    TextView tvLimitTime;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tag_flow_layout_cook_type)
    TagFlowLayout tagFlowLayoutCookType;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Created in initData around llContent, and used by loadDetail to switch between the loading,
     * error and content states, so loadDetail must not run before initData creates it.
     */
    PageLayout pageLayout;

    /**
     * The adapter holds a reference to menuList, so bindDetail changes that same list in place and
     * never replaces it.
     */
    private TagAdapter<GluExerciseDetailEntity.MenuArrBean> flowAdapter;
    private List<GluExerciseDetailEntity.MenuArrBean> menuList = new ArrayList<>();
    /**
     * Stays null until the first successful response; showImages, bindDetail and the image click
     * handlers all read it.
     */
    private GluExerciseDetailEntity detail;

    /**
     * Stores the id under the "activity_id" key, which is the key initData reads back.
     */
    public static void start(Context context, int activityId) {
        Intent intent = new Intent(context, GluExerciseDetailActivity.class);
        intent.putExtra("activity_id", activityId);
        NavigationUtils.startActivity(context, intent);
    }

    /**
     * Is 0 when the intent has no "activity_id" extra, and that 0 is still sent with the request.
     */
    private int activityId;

    @Override
    public void initData(Bundle savedInstanceState) {
        activityId = getIntent().getIntExtra("activity_id", 0);
        initTitleBar();
        // A retry from the error page runs loadDetail again, and loadDetail shows the loading
        // state first.
        pageLayout = new PageLayout.Builder(GluExerciseDetailActivity.this)
                .initPage(llContent)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadDetail();
                    }
                })
                .create();
        // Must come before loadDetail so that flowAdapter exists when bindDetail calls
        // notifyDataChanged.
        initMenuTags();
        loadDetail();
    }

    private void initTitleBar() {
        setTitleText("最新优惠");
    }

    /**
     * Rebuilds llImg from detail's file list, or hides llImg when that list is null or empty.
     */
    private void showImages() {
        if (detail.getFile_arr() != null && detail.getFile_arr().size() > 0) {
            llImg.setVisibility(View.VISIBLE);
            // Clears the old children so that a second bind, for example after a retry, does not
            // append the same images again.
            llImg.removeAllViews();
            for (int i = 0; i < detail.getFile_arr().size(); i++) {
                GluExerciseDetailEntity.FileArrBean fileArrBean = detail.getFile_arr().get(i);
                if (fileArrBean != null) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Uses the number of views already added rather than i, so null entries are
                    // skipped the same way the click handler's URL list skips them; for files [a,
                    // null, b], b gets 1 and opens at index 1 of [a, b], whereas i would give 2.
                    final int finalI = llImg.getChildCount();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL list is built at click time from the current detail, leaving
                            // out null entries.
                            List<String> urlList = new ArrayList<>();
                            for (GluExerciseDetailEntity.FileArrBean fileArrBean : detail.getFile_arr()) {
                                if (fileArrBean != null) {
                                    urlList.add(ShopConfig.toFullUrl(fileArrBean.getSave_name()));
                                }
                            }
                            ImageGalleryActivity.start(context, urlList.toArray(new String[urlList.size()]), finalI);
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The width is the screen width less 40dp, and the height is scaled to keep
                    // the file's aspect ratio: with wi 960 and a 800x400 file, hi = 400*960/800 =
                    // 480. A width of 0 skips the division and keeps the raw height.
                    int wi = ScreenUtil.getScreenWidth(context) - DimenUtil.dp2px(context, 40.0f);
                    int hi = fileArrBean.getHeight();
                    if (fileArrBean.getWidth() != 0) {
                        // The multiplication comes before the integer division, so the fraction is
                        // not truncated to 0 or 1 first.
                        hi = fileArrBean.getHeight() * wi / fileArrBean.getWidth();
                    }
                    layoutParams.width = wi;
                    layoutParams.height = hi;
                    layoutParams.bottomMargin = DimenUtil.dp2px(context, 10.0f);
                    imageView.setLayoutParams(layoutParams);
                    ImageLoader2.loadRoundedUrl(context, ShopConfig.toFullUrl(fileArrBean.getSave_name()), imageView, 5);
                    llImg.addView(imageView);
                }
            }
        } else {
            llImg.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one TextView per menu tag, showing its name; the getView parameter named
     * GluExerciseDetailEntity refers to that item, not to the class.
     */
    private void initMenuTags() {
        flowAdapter = new TagAdapter<GluExerciseDetailEntity.MenuArrBean>(menuList) {
            @Override
            public View getView(FlowLayout parent, int position, GluExerciseDetailEntity.MenuArrBean GluExerciseDetailEntity) {
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lp.bottomMargin = DimenUtil.dp2px(context, 9.0f);
                lp.rightMargin = DimenUtil.dp2px(context, 9.0f);
                tv.setMinHeight(DimenUtil.dp2px(context, 26.0f));
                tv.setPadding(DimenUtil.dp2px(context, 15.0f), 0, DimenUtil.dp2px(context, 15.0f), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                tv.setTextSize(10);
                tv.setTextColor(Color.parseColor("#383838"));
                tv.setText(GluExerciseDetailEntity.getName());
                tv.setLayoutParams(lp);
                return tv;
            }
        };
        tagFlowLayoutCookType.setAdapter(flowAdapter);
    }

    /**
     * Shows loading, then posts activity_id to the detail endpoint, with context.hashCode() as the
     * third argument.
     */
    private void loadDetail() {
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("activity_id", activityId);
        HttpRequests.postWithContext(context, "http://www.demo-host.example/api/activity/detail", context.hashCode(), params, new JsonCallback<ResponseBean<GluExerciseDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluExerciseDetailEntity>> response) {
                // A body or data of null counts as failure and shows the error page instead of
                // binding.
                if (response.body() != null && response.body().data != null) {
                    pageLayout.hide();
                    detail = response.body().data;
                    bindDetail();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluExerciseDetailEntity>> response) {
                // The server message is shown only when the error response still has a body.
                super.onError(response);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Requires detail to be non-null. The current price shows the discount value, the old price
     * shows the price value with a strike-through, and the start and end times are joined with two
     * em dashes.
     */
    private void bindDetail() {
        tvName.setText(detail.getTitle());
        tvPrice.setText(MediaScanner.formatPrice(detail.getDiscount(), true));
        tvOldPrice.setText(MediaScanner.formatPrice(detail.getPrice(), true));
        MediaScanner.addStrikeThrough(tvOldPrice);
        tvLimitTime.setText(detail.getStart_time() + " \u2014\u2014 " + detail.getEnd_time());
        showImages();
        tvContent.setText(detail.getContent());

        // The list is cleared in place so that flowAdapter, which holds the same list, sees the
        // new tags.
        menuList.clear();
        if (detail.getMenu_arr() != null && detail.getMenu_arr().size() > 0) {
            menuList.addAll(detail.getMenu_arr());
            flowAdapter.notifyDataChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_exercise_detail;
    }
}
