/*
 * Shows one seller work in detail under a header with the stored shop's background, avatar, VIP
 * badge, name and collect count, plus a horizontal strip of works to switch between. Loading runs
 * as a chain: initData calls loadShopInfo, whose success fills the header and calls loadWorksList,
 * whose success fills the strip and calls loadWorkDetail, whose success reveals the page and draws
 * the selected work. The callbacks share workId, works, shopInfo and productDetail, so each step
 * relies on the previous one having stored its result. An EventBus event with code 102 restarts
 * the chain, and a confirmed delete posts event 120 and closes the screen.
 */
package com.pack.peopleglutton.ui.seller.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.dialog.CommonConfirmDialog;
import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.entity.ProductDetailEntity;
import com.pack.peopleglutton.entity.SellerWorksEntity;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailActivity extends BaseActivity {

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.content_sv)
    NestedScrollView contentSv;
    @BindView(R.id.view_titlebar_line)
    View viewTitlebarLine;
    @BindView(R.id.rl_titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.ll_userinfo)
    LinearLayout llUserinfo;
    @BindView(R.id.recyclerview_works)
    RecyclerView recyclerviewWorks;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.iv_work_image)
    ImageView ivWorkImage;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Set by initTitleBar before the scroll listener is attached, and subtracted from
     * scrollThreshold so the title bar fade finishes sooner by that height.
     */
    private int titlebarHeight;
    /**
     * Holds the pixel value of 173dp, assigned in initData.
     */
    private int scrollThreshold;// 滚动阈值
    /**
     * Wraps contentSv so the screen can switch between loading, error, empty and content states;
     * the content stays hidden until a work detail load succeeds.
     */
    PageLayout pageLayout;
    /**
     * Backing list handed to worksAdapter; it is only changed in place (clear, addAll, flag
     * changes), so the adapter keeps seeing it, and each change must be followed by
     * notifyDataSetChanged.
     */
    private List<SellerWorksEntity.ListBean> works = new ArrayList<>();
    private CommonAdapter<SellerWorksEntity.ListBean> worksAdapter;
    /**
     * Id of the work currently shown; 0, the default when the intent has no extra, means none was
     * chosen, so loadWorksList requests a first page and adopts its first entry.
     */
    private int workId;
    private ShopInfoEntity shopInfo;
    /**
     * Stays null until the first detail load succeeds; edit and share check it before use.
     */
    private ProductDetailEntity productDetail;

    /**
     * The id is stored under "work_id", the same key initData reads back with a default of 0.
     */
    public static void launch(Context context, int workId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("work_id", workId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; without it onMessageEvent would never receive
        // events.
        EventBusUtil.register(this);
        workId = getIntent().getIntExtra("work_id", 0);

        // Must run before the scroll listener is used, because that listener reads titlebarHeight.
        initTitleBar();
        // A retry restarts the whole chain from the shop info, not just the step that failed.
        pageLayout = new PageLayout.Builder(this).setContent(contentSv).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // 重新加载
                loadShopInfo();
            }
        }).build();

        scrollThreshold = DimenUtil.dp2px(context, 173.0F);
        contentSv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any exception thrown while restyling is printed and swallowed, so a bad frame
                // cannot crash scrolling.
                try {
                    // Example: with scrollThreshold 519 px and titlebarHeight 200 px, the fade
                    // spans 319 px of scrolling.
                    int thresholdHeight = scrollThreshold - titlebarHeight;
                    // At the top the bar is fully transparent with white icons and no divider
                    // line.
                    if (scrollY <= 0) {
                        titlebarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_white);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_white_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else if (scrollY > 0 && scrollY <= thresholdHeight) {
                        // Continuing the example, scrollY 160 gives scale 160/319 ≈ 0.50 and alpha
                        // ≈ 127.9, cast down to 127, so the bar is half-opaque white with dark
                        // icons.
                        float scale = (float) scrollY / thresholdHeight;
                        float alpha = 255 * scale;
                        titlebarLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_w);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else {
                        titlebarLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_w);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_share);
                        viewTitlebarLine.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter must exist before loadShopInfo, because the works callback calls
        // notifyDataSetChanged on it.
        initWorksList();
        loadShopInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initTitleBar() {
        // Hides the base title bar; this screen uses its own overlay bar inside the layout.
        setTitleBarVisible(false);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        int statusBarHeight1 = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        // Below KitKat the overlay's height becomes the dimension minus the status bar height, and
        // titlebarHeight matches it; on newer versions titlebarHeight is the full dimension.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titlebarLayout.getLayoutParams();
            int statusHeight = statusBarHeight1 - statusBarHeight;
            params.height = statusHeight;
            titlebarHeight = statusHeight;
        } else {
            titlebarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        }
        // Whatever the version, the inner title bar's height is set to the dimension minus the
        // status bar height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        params.height = statusBarHeight1 - statusBarHeight;
    }

    private void initWorksList() {
        // Horizontal, non-reversed list for the works strip.
        recyclerviewWorks.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        worksAdapter = new CommonAdapter<SellerWorksEntity.ListBean>(context, R.layout.layout_seller_works_detail_recyclerview_item, works) {
            @Override
            protected void convert(ViewHolder holder, SellerWorksEntity.ListBean item, int position) {
                bindItem(holder, item, position);
            }

            // Wires the tap handler, loads the thumbnail and shows or hides the selection mark for
            // one item.
            protected void bindItem(ViewHolder holder, final SellerWorksEntity.ListBean item, final int position) {
                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the work already shown does nothing, which avoids a second
                        // identical request.
                        if (workId == item.getWorks_id()) {
                            return;
                        }
                        // Keeps exactly one selected item: clear every flag, mark the tapped
                        // position, then redraw the strip.
                        for (SellerWorksEntity.ListBean bean : works) {
                            bean.setIsSelect(0);
                        }
                        works.get(position).setIsSelect(1);
                        worksAdapter.notifyDataSetChanged();
                        workId = item.getWorks_id();
                        // True because the page content is already visible, so the loading overlay
                        // from showLoading is used instead of the page-level state.
                        loadWorkDetail(true);
                    }
                });
                // Only the first file is used; ext 2 is treated as video, showing its cover with a
                // play icon, while any other ext loads save_name as an image with the icon hidden.
                if (item.getFile() != null && item.getFile().size() > 0 && item.getFile().get(0) != null) {
                    if (item.getFile().get(0).getExt() == 2) {
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(item.getFile().get(0).getCover()), (ImageView) holder.getView(R.id.iv_photo));
                        holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                    } else {
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(item.getFile().get(0).getSave_name()), (ImageView) holder.getView(R.id.iv_photo));
                        holder.getView(R.id.iv_play).setVisibility(View.GONE);
                    }
                }
                // The selection mark follows the isSelect flag, where 1 means selected.
                if (item.getIsSelect() == 1) {
                    holder.setVisible(R.id.iv_select, true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }
            }
        };
        recyclerviewWorks.setAdapter(worksAdapter);
    }

    private void loadShopInfo() {
        // Covers the content until loadWorkDetail later calls showContent.
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        // The header uses the shop id from UserPrefs, independent of which work was launched.
        params.put("shop_id", UserPrefs.getShopId());
        HttpRequests.postWithParams("https://www.shop.example/api/shop/info", context.hashCode(), params, new JsonCallback<ResponseBean<ShopInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopInfoEntity>> response) {
                // A response without data is handled as an error; the works list is only requested
                // once shop info is stored, since showShopInfo reads it.
                if (response.body() != null && response.body().data != null) {
                    shopInfo = response.body().data;
                    showShopInfo();
                    loadWorksList();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<ShopInfoEntity>> response) {
                pageLayout.showError();
                // The server message is shown only when the error response carries a body.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void showShopInfo() {
        // The placeholder image appears while the background loads.
        ImageLoader2.loadUrlWithPlaceholder(context, ShopConfig.toFullUrl(shopInfo.getBackground()), ivBackground, R.mipmap.seller_main_bg_back);
        ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(shopInfo.getShop_sign_pic()), ivPhoto);
        // is_vip of 1 shows the badge; otherwise INVISIBLE hides it while keeping its space in the
        // layout.
        if (shopInfo.is_vip() == 1) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.INVISIBLE);
        }
        tvName.setText(shopInfo.getShop_name());
        tvCollect.setText(shopInfo.getCollect_num() + "");
    }

    private void loadWorksList() {
        HttpParams params = new HttpParams();
        // With a known work id the request asks by work_id; otherwise it asks for page 1 with 20
        // items.
        if (workId > 0) {
            params.put("work_id", workId);
        } else {
            params.put("page", 1);
            params.put("page_size", 20);
        }
        HttpRequests.postWithContext(context, "https://www.shop.example/api/works/getList", context.hashCode(), params, new JsonCallback<ResponseBean<SellerWorksEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerWorksEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        // Replaces the strip's contents and marks the first entry as selected.
                        works.clear();
                        works.addAll(response.body().data.getList());
                        works.get(0).setIsSelect(1);
                        worksAdapter.notifyDataSetChanged();
                        // When no work id was given, the first entry becomes the shown work, so
                        // the detail request below has an id.
                        if (workId <= 0) {
                            workId = works.get(0).getWorks_id();
                        }
                        // Passes false because the page-level loading view from loadShopInfo is
                        // still up; showContent only happens once the detail arrives.
                        loadWorkDetail(false);
                    } else {
                        // An empty list shows the empty state and no detail is requested.
                        pageLayout.showEmpty();
                    }
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerWorksEntity>> response) {
                // Calls the base callback's error handling before switching to the error state.
                super.onError(response);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadWorkDetail(boolean showLoading) {
        // Only strip taps pass true; the initial load relies on the page-level loading state
        // instead.
        if (showLoading) {
            showLoading();
        }
        HttpParams params = new HttpParams();
        params.put("work_id", workId);
        HttpRequests.postWithContext(context, "https://www.shop.example/api/works/info", context.hashCode(), params, new JsonCallback<ResponseBean<ProductDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ProductDetailEntity>> response) {
                // Dismissed on both paths so the overlay never stays up after a reply.
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    // Replaces the loading or error state with the content before it is filled.
                    pageLayout.showContent();
                    productDetail = response.body().data;
                    showWorkDetail();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<ProductDetailEntity>> response) {
                super.onError(response);
                dismissLoading();
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void showWorkDetail() {
        // is_top of 1 shows the top marker; otherwise the marker takes no space.
        if (productDetail.getIs_top() == 1) {
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }
        if (productDetail.getFile() != null && productDetail.getFile().size() > 0 && productDetail.getFile().get(0) != null) {
            String imagePath;
            // Same rule as the strip: ext 2 uses the cover and shows the play icon, and any other
            // ext uses save_name.
            if (productDetail.getFile().get(0).getExt() == 2) {
                imagePath = ShopConfig.toFullUrl(productDetail.getFile().get(0).getCover());
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                imagePath = ShopConfig.toFullUrl(productDetail.getFile().get(0).getSave_name());
                ivPlay.setVisibility(View.GONE);
            }

            // 设置图片尺寸
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivWorkImage.getLayoutParams();
            // Scales the image to the screen width while keeping its aspect ratio; for example, a
            // 1080 px screen and an 800×600 file give 1080 * 600 / 800 = 810 px. Multiplying
            // before dividing keeps integer precision.
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int height = productDetail.getFile().get(0).getHeight();
            // A width of 0 would divide by zero, so the file's raw height is kept instead.
            if (productDetail.getFile().get(0).getWidth() != 0) {
                height = screenWidth * productDetail.getFile().get(0).getHeight() / productDetail.getFile().get(0).getWidth();
            }
            params.height = height;
            ImageLoader2.loadRoundedCornersUrl(context, imagePath, ivWorkImage);
        } else {
            ivPlay.setVisibility(View.GONE);
        }
        tvContent.setText(productDetail.getDesc());
        // While the share icon is GONE, a successful load resets the bar to its transparent top
        // state and reveals the icon; later loads skip this, so the colours set by scrolling stay.
        if (ivShare.getVisibility() == View.GONE) {
            titlebarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            ivBack.setImageResource(R.mipmap.btn_top_back_white);
            ivShare.setImageResource(R.mipmap.seller_main_icon_white_share);
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One ButterKnife handler for every clickable view, dispatched on the view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_edit, R.id.iv_share, R.id.iv_work_image, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回
                onBackPressed();
                break;
            case R.id.tv_edit:
                // 编辑
                if (productDetail != null) {
                    Intent intent = new Intent(this, SellerReleaseActivity.class);
                    intent.putExtra("productDetailEntity", productDetail);
                    openActivity(intent);
                }
                break;
            case R.id.iv_work_image:
                // 查看大图
                if (productDetail.getFile() != null && productDetail.getFile().size() > 0 && productDetail.getFile().get(0) != null) {
                    if (productDetail.getFile().get(0).getExt() == 2) {
                        VideoPlayActivity.launch(context, ShopConfig.toFullUrl(productDetail.getFile().get(0).getSave_name()), ShopConfig.toFullUrl(productDetail.getFile().get(0).getCover()), 1);
                    } else {
                        String[] strings = new String[1];
                        strings[0] = ShopConfig.toFullUrl(productDetail.getFile().get(0).getSave_name());
                        ImageGalleryActivity.launch(context, strings, 0);
                    }
                }
                break;
            case R.id.iv_delete:
                // 删除
                CommonConfirmDialog confirmDialog = new CommonConfirmDialog(context);
                // The delete request is sent only from onConfirm; cancelling does nothing.
                confirmDialog.setTitleText("\u5220\u9664\u4f5c\u54c1").setContentText("\u662f\u5426\u5220\u9664\u8be5\u4f5c\u54c1\uff1f")
                        .setCancelText("\u53d6\u6d88").setConfirmText("\u5220\u9664")
                        .setOnConfirmListener(new CommonConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Object... args) {
                                showLoading();
                                // The loading overlay covers the request and is dismissed on both
                                // success and failure.
                                ApiService.deleteWork(workId, ProductDetailActivity.this.hashCode(), new ResultCallback<Integer>() {
                                    @Override
                                    public void onSuccess(Integer num) {
                                        dismissLoading();
                                        // A result of 1 counts as deleted: event 120 is posted for
                                        // other subscribers and the screen closes; any other
                                        // number shows the failure text.
                                        if (num == 1) {
                                            EventBusUtil.post(new EventBusEvent(120));
                                            showToast("\u5220\u9664\u6210\u529f");
                                            closeActivity(context);
                                        } else {
                                            showToast("\u5220\u9664\u5931\u8d25");
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        dismissLoading();
                                        showToast(msg);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
                break;
            case R.id.iv_share:
                // 分享
                if (productDetail != null) {
                    ShareDialog shareDialog = new ShareDialog(context, productDetail.getShare_title(), productDetail.getShare_sub_title(),
                            productDetail.getShare_icon(), productDetail.getShare_url());
                    shareDialog.show();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        // Only code 102 is handled here, and it reruns the full load chain; other codes, including
        // the 120 posted after a delete, are ignored.
        if (event.getCode() == 102) {
            loadShopInfo();
        }
    }
}
