/*
 * Shows the details of one seller activity, identified by an id passed in the launch intent, and
 * lets the seller stop or reopen it or open it for editing. initData registers for events, sets up
 * the title bar, wraps the content area in a PageLayout and attaches an empty tag adapter, then
 * calls loadDetail. loadDetail posts the id and, on success, stores the result in detailEntity and
 * calls refreshViews, which fills the texts, images, menu tags and the operator button label.
 * Tapping the operator button asks for confirmation, then changeStatus posts the new state, flips
 * the local status and posts event 110. Event 100 triggers a reload.
 */
package com.pack.peopleglutton.ui.seller.exercise;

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
import butterknife.OnClick;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ConfirmDialog;
import com.pack.peopleglutton.entity.SellerCookDetailEntity;
import com.pack.peopleglutton.entity.SellerExerciseDetailEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseExerciseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellerExerciseDetailActivity extends BaseActivity {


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
    @BindView(R.id.tv_operator)
    TextView tvOperator;

    /**
     * Built over menuList itself, so refreshViews must change that list in place and call
     * notifyDataChanged rather than replace it.
     */
    private TagAdapter<SellerExerciseDetailEntity.MenuArrBean> menuAdapter;
    private List<SellerExerciseDetailEntity.MenuArrBean> menuList = new ArrayList<>();

    /**
     * Null until the first successful load; the title-bar action and the operator click both check
     * it before using it.
     */
    private SellerExerciseDetailEntity detailEntity;

    // 活动ID
    private int activityId;

    /**
     * Must be built before loadDetail runs, because loadDetail and its callbacks call showLoading,
     * showContent and showError on it.
     */
    PageLayout pageLayout;

    public static void start(Context context, int activityId) {
        Intent intent = new Intent(context, SellerExerciseDetailActivity.class);
        // The extra key here must match the one initData reads back.
        intent.putExtra("activity_id", activityId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_exercise_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 注册EventBus
        EventBus.register(this);

        // 活动ID
        activityId = getIntent().getIntExtra("activity_id", 0);
        // The title bar, page layout and tag adapter are all set up before loadDetail, because the
        // load callbacks use pageLayout and menuAdapter.
        initTitleBar();

        // 页面管理布局
        pageLayout = new PageLayout.Builder(this)
                .setTarget(llContent)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reruns the full load, including the loading state.
                        loadDetail();
                    }
                })
                .build();

        initMenuTags();

        loadDetail();
    }

    @Override
    public void onDestroy() {
        // 解注册EventBus
        EventBus.unregister(this);

        super.onDestroy();
    }

    private void initTitleBar() {
        setTitleText("活动详情");

        getTitleBar().setActionType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the detail has loaded do nothing; afterwards the whole loaded entity
                // is passed to the edit screen.
                if (detailEntity != null) {
                    Intent intent = new Intent(SellerExerciseDetailActivity.this, SellerReleaseExerciseActivity.class);
                    intent.putExtra("sellerExerciseDetailEntity", detailEntity);
                    launch(intent);
                }
            }
        });
    }

    private void showImages() {
        // A null or empty file list hides the image area entirely.
        if (detailEntity.getFile_arr() != null && detailEntity.getFile_arr().size() > 0) {
            llImg.setVisibility(View.VISIBLE);
            // Clears earlier image views because refreshViews runs again on every reload.
            llImg.removeAllViews();
            for (int i = 0; i < detailEntity.getFile_arr().size(); i++) {
                // The index counts null entries too, so it stays aligned with the URL array the
                // click builds for the gallery.
                final int position = i;
                final SellerExerciseDetailEntity.FileArrBean fileArrBean = detailEntity.getFile_arr().get(i);
                if (fileArrBean != null) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> urlList = new ArrayList<>();
                            // URLs are collected at click time from the current entity; null
                            // entries become empty strings so every position still matches its
                            // image.
                            for (SellerExerciseDetailEntity.FileArrBean bean : detailEntity.getFile_arr()) {
                                urlList.add(bean != null ? ShopConfig.toFullUrl(bean.getSave_name()) : "");
                            }
                            String[] urls = new String[urlList.size()];
                            urlList.toArray(urls);
                            ImageGalleryActivity.start(context, urls, position);
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each image fills the screen width minus 40dp, and its height is scaled to
                    // keep the aspect ratio. For example, on a 1080px-wide screen at density 3,
                    // the width is 1080-120 = 960; an 800x600 image then gets a height of
                    // 600*960/800 = 720. Multiplying before dividing keeps integer truncation
                    // small. When the stored width is 0, the raw height is used.
                    int width = ScreenUtil.getScreenWidth(context) - DimenUtil.dp2px(context, 40.0F);
                    int height = fileArrBean.getHeight();
                    if (fileArrBean.getWidth() != 0)
                        height = fileArrBean.getHeight() * width / fileArrBean.getWidth();
                    params.width = width;
                    params.height = height;
                    params.bottomMargin = DimenUtil.dp2px(context, 10.0F);
                    imageView.setLayoutParams(params);
                    ImageLoader2.loadRoundedUrlWithPlaceholder(context, ShopConfig.toFullUrl(fileArrBean.getSave_name()), imageView, 5);
                    llImg.addView(imageView);
                }
            }
        } else {
            llImg.setVisibility(View.GONE);
        }
    }

    private void initMenuTags() {
        // Each tag builds a fresh rounded TextView showing the menu item's name, with 9dp right
        // and bottom margins so tags stay apart as they wrap.
        menuAdapter = new TagAdapter<SellerExerciseDetailEntity.MenuArrBean>(menuList) {
            @Override
            public View getView(FlowLayout parent, int position, SellerExerciseDetailEntity.MenuArrBean spec) {
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DimenUtil.dp2px(context, 9.0F);
                layoutParams.rightMargin = DimenUtil.dp2px(context, 9.0F);
                tv.setMinHeight(DimenUtil.dp2px(context, 26.0F));
                tv.setPadding(DimenUtil.dp2px(context, 15.0F), 0, DimenUtil.dp2px(context, 15.0F), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                tv.setTextSize(10);
                tv.setTextColor(Color.parseColor("#383838"));
                tv.setText(spec.getName());
                tv.setLayoutParams(layoutParams);
                return tv;
            }
        };

        // Attached while menuList is still empty; the tags appear once refreshViews fills the
        // list.
        tagFlowLayoutCookType.setAdapter(menuAdapter);
    }

    private void loadDetail() {
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("activity_id", activityId);

        HttpRequests.postWithContext(context, "http://www.server.example/api/activity/detail", context.hashCode(), params, new JsonCallback<ResponseBean<SellerExerciseDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerExerciseDetailEntity>> response) {
                // A response whose body or data is null counts as a failure and shows the error
                // page, not the content.
                if (response.body() != null && response.body().data != null) {
                    pageLayout.showContent();

                    detailEntity = response.body().data;
                    refreshViews();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerExerciseDetailEntity>> response) {
                super.onError(response);
                pageLayout.showError();
                // The server message is shown only when the error response has a body.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });

    }

    private void refreshViews() {
        // The edit text is set only after data arrives, so the right action has visible text only
        // once detailEntity is non-null.
        getTitleBar().setRightTextString("编辑");
        tvName.setText(detailEntity.getTitle());

        // The discount is shown as the current price and the regular price is struck through
        // beside it.
        tvPrice.setText(MediaScanner.formatPrice(detailEntity.getDiscount(), true));
        tvOldPrice.setText(MediaScanner.formatPrice(detailEntity.getPrice(), true));
        MediaScanner.strikeThrough(tvOldPrice);
        tvLimitTime.setText(detailEntity.getStart_time() + " —— " + detailEntity.getEnd_time());
        showImages();
        tvContent.setText(detailEntity.getContent());
        // Clearing first keeps repeated reloads from duplicating tags; a null or empty menu list
        // leaves no tags.
        menuList.clear();
        if (detailEntity.getMenu_arr() != null && detailEntity.getMenu_arr().size() > 0) {
            menuList.addAll(detailEntity.getMenu_arr());
        }
        menuAdapter.notifyDataChanged();

        // The label follows the same three-way rule as the confirmation text and the request type.
        // When is_over is 1 it offers to reopen. Otherwise status 1 offers to stop, and any other
        // status offers to reopen.
        if (detailEntity.getIs_over() == 1) {
            tvOperator.setText("重新开启活动");
        } else {
            if (detailEntity.getStatus() == 1) {
                tvOperator.setText("活动终止");
            } else {
                tvOperator.setText("重新开启活动");
            }
        }
    }

    @OnClick(R.id.tv_operator)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_operator) {
            if (detailEntity != null) {
                String text = "";
                if (detailEntity.getIs_over() == 1) {
                    text = "您是否确认重新开启此活动？";
                } else {
                    if (detailEntity.getStatus() == 1) {
                        text = "您是否确认关闭此活动，关闭后客户将无法查看？";
                    } else {
                        text = "您是否确认重新开启此活动？";
                    }
                }

                // The confirmation only calls changeStatus on yes; the other callbacks do nothing.
                new ConfirmDialog(context)
                        .setTitleText("提示")
                        .setContentText(text)
                        .setNoText("取消")
                        .setYesText("确认")
                        .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onYes() {
                                changeStatus();
                            }

                            @Override
                            public void onNo() {

                            }

                            @Override
                            public void onCheckChanged(boolean checked) {

                            }

                            @Override
                            public void onKnow() {

                            }
                        })
                        .setMode(1)
                        .show();
            }
        }

    }

    /**
     * Sends type 2 when is_over is not 1 and status is 1, and type 1 otherwise. The server call decides the change; the
     * local state is updated only on success.
     */
    private void changeStatus() {
        // This loading indicator is separate from pageLayout and is dismissed in both the success
        // and the error callback.
        showLoading();

        HttpParams params = new HttpParams();
        params.put("activity_id", activityId);
        if (detailEntity.getIs_over() != 1 && detailEntity.getStatus() == 1)
            params.put("type", 2);
        else
            params.put("type", 1);

        // The reply is read only for its message and for whether data is non-null; its fields are
        // not used.
        HttpRequests.postWithContext(context, "http://www.server.example/api/activity/up_status", context.hashCode(), params, new JsonCallback<ResponseBean<SellerCookDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerCookDetailEntity>> response) {
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    showToast(response.body().msg);
                    // The local toggle flips status between 1 and 2 and updates the label to
                    // match, without reloading and without changing is_over.
                    if (detailEntity.getStatus() == 1) {
                        detailEntity.setStatus(2);
                        tvOperator.setText("重新开启活动");
                    } else {
                        detailEntity.setStatus(1);
                        tvOperator.setText("活动终止");
                    }
                    // Posts code 110 for other subscribers; this activity reloads only on code
                    // 100, so it does not react to its own post.
                    EventBus.post(new EventBusEvent(110));
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerCookDetailEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        // Any other event code is ignored.
        if (event.getCode() == 100)
            loadDetail();
    }
}
