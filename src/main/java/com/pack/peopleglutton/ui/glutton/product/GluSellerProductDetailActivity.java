/*
 * Shows one shop's work in a detail screen. It reads a work id and a shop id from the launching
 * intent and then makes three requests in a chain, each started from the previous one's success
 * callback: the shop header, then the shop's works list, then the selected work's detail. A
 * horizontal strip lists the works, and tapping an unselected one moves the selection flag,
 * replaces workId and reloads only the detail. A page layout wrapped around the scroll view
 * switches between loading, error, empty and content states, and its retry restarts the chain from
 * the shop request. As the content scrolls, the title bar's white background fades in and its
 * icons switch to dark versions.
 */
package com.pack.peopleglutton.ui.glutton.product;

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

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.glideimageview.utils.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.entity.GluSellerProductDetailEntity;
import com.pack.peopleglutton.entity.GluWorksEntity;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 馋人
 * 商家作品详情
 */

public class GluSellerProductDetailActivity extends BaseActivity {
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.ll_userinfo)
    LinearLayout llUserinfo;
    @BindView(R.id.content_sv)
    NestedScrollView contentSv;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rl_titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.rl_titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.view_titlebar_line)
    View viewTitlebarLine;
    @BindView(R.id.iv_work_image)
    ImageView ivWorkImage;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.recyclerview_works)
    RecyclerView recyclerviewWorks;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Height in pixels of the title bar, status bar area included, set by initTitleBar. It is
     * subtracted from scrollThreshold so the fade ends when the header's bottom edge reaches the
     * bar.
     */
    private int titlebarHeight;
    /**
     * Scroll offset in pixels, 173dp, at which the header counts as scrolled away; set in
     * initData.
     */
    private int scrollThreshold;

    PageLayout pageLayout;
    /**
     * Currently selected work. It is 0 when the intent carries none; loadWorks then asks for the
     * first page and takes the first returned work's id. Each tap on another strip item replaces
     * it.
     */
    private int workId;
    private int shopId;
    /**
     * Last loaded work detail. It stays null until the first detail request succeeds, which is why
     * the share button checks it.
     */
    private GluSellerProductDetailEntity detail;
    private ShopInfoEntity shopInfo;


    private CommonAdapter<GluWorksEntity.ListBean> worksAdapter;
    /**
     * Backing list shared with worksAdapter. It is cleared and refilled in place so the adapter
     * keeps the same reference. An item whose isSelect is 1 is drawn as highlighted.
     */
    private List<GluWorksEntity.ListBean> works = new ArrayList<>();

    /**
     * Puts the extras under the same keys initData reads back. Passing 0 as workId makes the
     * screen fall back to the first work in the list.
     */
    public static void start(Context context, int workId, int shopId) {
        Intent intent = new Intent(context, GluSellerProductDetailActivity.class);
        intent.putExtra("work_id", workId);
        intent.putExtra("shop_id", shopId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_seller_product_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Missing extras read as 0.
        workId = getIntent().getIntExtra("work_id", 0);
        shopId = getIntent().getIntExtra("shop_id", 0);

        initTitleBar();

        // Retry calls loadShopInfo, so a failure at any of the three steps redoes all of them, not
        // just the one that failed.
        pageLayout = new PageLayout.Builder(this)
                .setTarget(contentSv)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadShopInfo();
                    }
                }).create();

        // For example, on a screen of density 3, 173dp is 519px.
        scrollThreshold = DimenUtil.dp2px(context, 173.0F);
        // Fade the title bar in while the header scrolls out of view
        contentSv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // Worked example: a threshold of 519 and a bar height of 219 give dis = 300. A
                    // scrollY of 150 then gives alpha 150 / 300 * 255 = 127, a half-transparent
                    // white. Past 300 the bar is opaque and the divider shows.
                    int dis = scrollThreshold - titlebarHeight;
                    // At the top, including negative overscroll, the bar is fully transparent and
                    // white icons are drawn over the background image.
                    if (scrollY <= 0) {
                        titlebarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_white);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_white_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else if (scrollY > 0 && scrollY <= dis) {
                        titlebarLayout.setBackgroundColor(Color.argb((int) ((float) scrollY / dis * 255), 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_w);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_share);
                        viewTitlebarLine.setVisibility(View.GONE);
                    } else {
                        titlebarLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        ivBack.setImageResource(R.mipmap.btn_top_back_w);
                        ivShare.setImageResource(R.mipmap.seller_main_icon_share);
                        viewTitlebarLine.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Must run before loadShopInfo, because the works callback uses worksAdapter, which is
        // created here.
        initWorksList();

        loadShopInfo();
    }

    /**
     * Hides the base activity's own title bar. delStatusHeight is the combined title and status
     * bar dimension minus the device's real status bar height. Below KitKat the outer layout is
     * shrunk to that value and used as titlebarHeight; otherwise titlebarHeight is the full
     * dimension. The inner bar gets delStatusHeight in both cases.
     */
    private void initTitleBar() {
        setTitleBarVisible(false);
        int delStatusHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) titlebarLayout.getLayoutParams();
            layoutparams.height = delStatusHeight;
            titlebarHeight = delStatusHeight;
        } else {
            titlebarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        lp.height = delStatusHeight;
    }

    private void initWorksList() {
        recyclerviewWorks.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // convert binds each item in three steps: its click handler, its thumbnail and its
        // selection mark.
        worksAdapter = new CommonAdapter<GluWorksEntity.ListBean>(context, R.layout.layout_glu_seller_works_detail_recyclerview_item, works) {
            @Override
            protected void convert(ViewHolder holder, GluWorksEntity.ListBean bean, int position) {
                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the work already shown does nothing, so no repeat request is
                        // made. Clearing every flag before setting one keeps a single item
                        // highlighted.
                        if (workId != bean.getWorks_id()) {
                            for (GluWorksEntity.ListBean item : works) {
                                item.setIsSelect(0);
                            }
                            works.get(position).setIsSelect(1);
                            worksAdapter.notifyDataSetChanged();

                            workId = bean.getWorks_id();
                            // Passing true shows a please-wait dialog, since the page is already
                            // in its content state and pageLayout shows no loading view here.
                            loadWorkDetail(true);
                        }
                    }
                });

                // Only the first file serves as the thumbnail. When ext is 2 it is treated as a
                // video: its cover is loaded and the play overlay shown. Otherwise the file itself
                // is loaded as the image.
                if (bean.getFile() != null && bean.getFile().size() > 0 && bean.getFile().get(0) != null) {
                    if (bean.getFile().get(0).getExt() == 2) {
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(bean.getFile().get(0).getCover()), ((ImageView) holder.getView(R.id.iv_photo)));
                        holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                    } else {
                        ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(bean.getFile().get(0).getSave_name()), ((ImageView) holder.getView(R.id.iv_photo)));
                        holder.getView(R.id.iv_play).setVisibility(View.GONE);
                    }
                }
                if (bean.getIsSelect() == 1) {
                    holder.setVisible(R.id.iv_select, true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }
            }
        };
        recyclerviewWorks.setAdapter(worksAdapter);
    }

    /**
     * First step of the chain. showLoading covers the scroll view until loadWorkDetail succeeds or
     * some step fails.
     */
    private void loadShopInfo() {
        pageLayout.showLoading();

        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        HttpRequests.postWithParams("http://www.server.example/api/shop/info", context.hashCode(), params, new JsonCallback<ResponseBean<ShopInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopInfoEntity>> response) {
                // A success response without data is treated as an error. Otherwise the shop
                // header is filled in before the works list is requested.
                if (response.body() != null && response.body().data != null) {
                    shopInfo = response.body().data;
                    showShopInfo();
                    loadWorks();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<ShopInfoEntity>> response) {
                pageLayout.showError();
                if (response.body() != null) {
                    // The server message is toasted only when the error response carries a body.
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void showShopInfo() {
        ImageLoader2.loadUrlWithPlaceholder(context, ShopConfig.toFullUrl(shopInfo.getBackground()), ivBackground, R.mipmap.seller_main_bg_back);
        ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(shopInfo.getShop_sign_pic()), ivPhoto);
        // INVISIBLE, unlike GONE, keeps the badge's space, so the name does not shift when the
        // badge is hidden.
        if (shopInfo.is_vip() == 1) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.INVISIBLE);
        }
        tvName.setText(shopInfo.getShop_name());
        // Appending "" turns the count into text. An int passed to setText would be read as a
        // string resource id.
        tvCollect.setText(shopInfo.getCollect_num() + "");
    }

    private void loadWorks() {
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        // With a known work id, the list request sends that id. Otherwise it asks for page 1 of
        // 20.
        if (workId > 0) {
            params.put("work_id", workId);
        } else {
            params.put("page", 1);
            params.put("page_size", 20);
        }
        HttpRequests.postWithContext(context, "http://www.server.example/api/works/getList", context.hashCode(), params, new JsonCallback<ResponseBean<GluWorksEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluWorksEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        works.clear();
                        works.addAll(response.body().data.getList());
                        // After every refill the first item is marked selected, whatever was
                        // tapped before.
                        works.get(0).setIsSelect(1);
                        worksAdapter.notifyDataSetChanged();
                        // Falls back to the first work's id when none was given.
                        if (workId <= 0) {
                            workId = works.get(0).getWorks_id();
                        }
                        // Passing false shows no dialog, because pageLayout's loading state is
                        // still showing.
                        loadWorkDetail(false);
                    } else {
                        // An empty list shows the empty state, and no detail is requested.
                        pageLayout.showEmpty();
                    }
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluWorksEntity>> response) {
                super.onError(response);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Fetches the detail for the current workId. The content state is shown only here, so the page
     * stays on loading until this third request succeeds.
     */
    private void loadWorkDetail(boolean isLoading) {
        if (isLoading) {
            showPleaseWait();
        }
        HttpParams params = new HttpParams();
        params.put("work_id", workId);
        HttpRequests.postWithContext(context, "http://www.server.example/api/works/info", context.hashCode(), params, new JsonCallback<ResponseBean<GluSellerProductDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluSellerProductDetailEntity>> response) {
                // Closes the dialog opened for isLoading, on both the success and the error path.
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    pageLayout.showContent();
                    detail = response.body().data;
                    showWorkDetail();
                } else {
                    // A failed detail load after a tap replaces the whole page with the error
                    // state, and its retry starts again from the shop request.
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluSellerProductDetailEntity>> response) {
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
        if (detail.getIs_top() == 1) {
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }

        String url;
        if (detail.getFile() != null && detail.getFile().size() > 0 && detail.getFile().get(0) != null) {
            if (detail.getFile().get(0).getExt() == 2) {
                url = ShopConfig.toFullUrl(detail.getFile().get(0).getCover());
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                url = ShopConfig.toFullUrl(detail.getFile().get(0).getSave_name());
                ivPlay.setVisibility(View.GONE);
            }
            // The height is scaled to the screen width, keeping the file's aspect ratio. For
            // example, a 1080x720 file on a 1440px screen gives 720 * 1440 / 1080 = 960.
            // Multiplying before dividing keeps integer precision. A width of 0 leaves the raw
            // height.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivWorkImage.getLayoutParams();
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int height = detail.getFile().get(0).getHeight();
            if (detail.getFile().get(0).getWidth() != 0) {
                height = (detail.getFile().get(0).getHeight() * screenWidth / detail.getFile().get(0).getWidth());
            }
            layoutParams.height = height;
            ImageLoader2.loadRoundedCornersUrl(context, url, ivWorkImage);
        } else {
            ivPlay.setVisibility(View.GONE);
        }

        tvContent.setText(detail.getDesc());

        // When the share icon is gone, as it is before the first detail is shown, the icon is
        // revealed and the bar is reset to its transparent top-of-page look. Later loads skip this
        // block.
        if (ivShare.getVisibility() == View.GONE) {
            titlebarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            ivBack.setImageResource(R.mipmap.btn_top_back_white);
            ivShare.setImageResource(R.mipmap.seller_main_icon_white_share);
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles clicks on three views. Share opens a dialog only once a detail exists. The work
     * image opens the video player with the file and its cover when ext is 2; otherwise it opens
     * the gallery on a single image at index 0.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.iv_work_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                if (detail != null) {
                    new ShareDialog(context, detail.getShare_title(), detail.getShare_sub_title(), detail.getShare_icon(), detail.getShare_url()).show();
                }
                break;
            case R.id.iv_work_image:
                if (detail.getFile() != null && detail.getFile().size() > 0 && detail.getFile().get(0) != null) {
                    if (detail.getFile().get(0).getExt() == 2) {
                        VideoPlayActivity.launch(context, ShopConfig.toFullUrl(detail.getFile().get(0).getSave_name()), ShopConfig.toFullUrl(detail.getFile().get(0).getCover()), 1);
                    } else {
                        String imageUrl[] = new String[]{ShopConfig.toFullUrl(detail.getFile().get(0).getSave_name())};
                        ImageGalleryActivity.start(context, imageUrl, 0);
                    }
                }
                break;
        }

    }
}
