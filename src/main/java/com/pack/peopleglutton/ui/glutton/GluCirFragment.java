/*
 * Shows a paged feed of circle posts in a list whose rows use one of three layouts picked by each
 * post's type, with pull-to-refresh, a loading, error and empty page around it, and load-more at
 * the footer. initView wires the adapter and its delegates, wraps the refresh layout in a
 * PageLayout and makes the first request. Each response goes to the base class's dataListPicker,
 * and the dataEmpty and dataMore overrides update the page state and the adapter. Taps on avatars,
 * covers and pictures open user, shop, detail, gallery or video screens; every picture tap goes
 * through openPreview.
 */
package com.pack.peopleglutton.ui.glutton;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.caltezo.cache.DateUtils;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.glideimageview.GlideImageView;
import com.caltezo.widget.pagelayout.PageLayout;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.gyf.barlibrary.ImmersionBar;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseListPickerFragment;
import com.pack.peopleglutton.base.BaseRvAdapter;
import com.pack.peopleglutton.entity.CirdataEntity;
import com.pack.peopleglutton.entity.FileItem;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.glutton.exercise.GluExerciseDetailActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity;
import com.pack.peopleglutton.ui.glutton.product.GluSellerProductDetailActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class GluCirFragment extends BaseListPickerFragment<CirdataEntity> implements OnLoadMoreListener {
    @BindView(R.id.rcy_cir_list)
    RecyclerViewWithFooter rcyCirList;
    @BindView(R.id.titlebar)
    TitleBarLayout titlebar;
    @BindView(R.id.swipe_refresh)
    WkSwipeRefreshLayout refreshLayout;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebarLayout;

    /**
     * Created in initView around refreshLayout; it switches between the loading, error, empty and
     * content views, and its retry action reloads page 1.
     */
    private PageLayout pageLayout;
    /**
     * Holds the rows shown; this fragment changes its list through replaceAll and appendAll.
     */
    CirAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_glu_cir;
    }

    @Override
    protected void initView(View view) {
        adjustTitleBarHeight();
        rcyCirList.setOnLoadMoreListener(this);
        adapter = new CirAdapter(context);
        // Each delegate takes the posts of one type: 3, 1 and 2, in this order. A post of any
        // other type has no delegate here.
        adapter.addItemViewDelegate(new TaokeWorkDelegate());
        adapter.addItemViewDelegate(new SellerWorkDelegate());
        adapter.addItemViewDelegate(new ShopWorkDelegate());
        rcyCirList.setAdapter(adapter);
        pageLayout = new PageLayout.Builder(context)
                .initPage(refreshLayout)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry and pull-to-refresh both start over from page 1; onLoadMore
                        // instead requests whatever pageNo the base class holds, since nothing
                        // here changes it.
                        pageNo = 1;
                        loadData();
                    }
                })
                .create();
        // Loading shows before the first request so the list area is not blank while the request
        // is pending.
        pageLayout.showLoading();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {

        // Both outcomes stop the refresh spinner, so a pull that fails does not leave it spinning.
        ApiService.getCircleList(pageNo, hashCode(), new ResultCallback<List<CirdataEntity>>() {
            @Override
            public void onSuccess(List<CirdataEntity> cirdataEntities) {
                // The page goes to the base class's dataListPicker; nothing here adds it to the
                // adapter directly, that happens in dataMore.
                dataListPicker(cirdataEntities);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.setRefreshing(false);
                // A failed first page puts up the retry view in place of the list; a failure on
                // page 2 or later keeps the rows already shown and only shows the toast.
                if (pageNo < 2) {
                    pageLayout.showError();
                } else {
                    pageLayout.showContent();
                }
                showToast(msg);
            }
        });
    }


    class CirAdapter extends MultiItemTypeAdapter<CirdataEntity> {
        public CirAdapter(Context context) {
            // Starts from an empty, modifiable ArrayList so replaceAll and appendAll can clear it
            // and add to it.
            super(context, new ArrayList<CirdataEntity>());
        }


        /**
         * Clears, then delegates to appendAll, so one notifyDataSetChanged covers both steps.
         */
        public void replaceAll(List<? extends CirdataEntity> data) {
            mDatas.clear();
            appendAll(data);
        }

        public void appendAll(List<? extends CirdataEntity> data) {
            mDatas.addAll(data);
            // The whole list is redrawn, not just the added range.
            notifyDataSetChanged();
        }
    }

    /**
     * Lays out type-3 posts: an avatar that opens the poster's user center, a three-column
     * staggered grid of every attached file, like and comment counts, and a cover area that opens
     * the product detail by obj_id.
     */
    class TaokeWorkDelegate implements ItemViewDelegate<CirdataEntity> {


        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_cir_item_taoke_work;
        }

        @Override
        public boolean isForViewType(CirdataEntity entity, int position) {

            return isTaokeWork(entity, position);
        }

        public boolean isTaokeWork(CirdataEntity entity, int position) {
            return entity.getType() == 3;
        }

        @Override
        public void convert(ViewHolder holder, CirdataEntity cirdataEntity, int position) {
            bindTaokeWork(holder, cirdataEntity, position);
        }

        public void bindTaokeWork(ViewHolder holder, CirdataEntity entity, int position) {
            GlideImageView ivShopHead = holder.getView(R.id.iv_shop_head);
            ivShopHead.loadAvatar(ShopConfig.toFullUrl(entity.getAvatar()));
            ivShopHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GluUserCenterActivity.Launcher.INSTANCE.startNewActivity(context, entity.getUid());
                }
            });
            RecyclerView rcyWorkPics = holder.getView(R.id.rcy_work_pics);
            // Each bind creates a fresh layout manager and PicAdapter; with no files the grid is
            // only hidden, so an adapter set for an earlier post stays on the hidden view.
            rcyWorkPics.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            PicAdapter picA = new PicAdapter(context);
            if (entity.getFile().size() <= 0) {
                rcyWorkPics.setVisibility(View.GONE);
            } else {
                rcyWorkPics.setVisibility(View.VISIBLE);
                picA.setNewDatas(entity.getFile());
                rcyWorkPics.setAdapter(picA);
            }
            holder.setOnClickListener(R.id.ll_cover_project, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GluProductDetailActivity.start(context, entity.getObj_id());
                }
            });

            holder.setText(R.id.tv_content, entity.getContent());
            holder.setText(R.id.tv_user_name, entity.getUsername());
            holder.setText(R.id.tv_like_num, entity.getLike_count() + "");
            holder.setText(R.id.tv_com_num, entity.getComment_count() + "");
            // create_time is in seconds; multiplying by 1000L works in long, so 1,700,000,000
            // becomes 1,700,000,000,000 ms with no int overflow before formatting.
            holder.setText(R.id.tv_time, DateUtils.toDisplayTime(DateUtils.formatDate(entity.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm:ss")));
        }
    }

    /**
     * Lays out type-1 posts in the same row layout as ShopWorkDelegate: the avatar opens the
     * shop's main page, only the first file shows as the cover, and the cover area opens the
     * seller product detail with obj_id and shop_id.
     */
    class SellerWorkDelegate implements ItemViewDelegate<CirdataEntity> {


        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_cir_item_shop_work;
        }

        @Override
        public boolean isForViewType(CirdataEntity entity, int position) {
            return isSellerWork(entity, position);
        }

        public boolean isSellerWork(CirdataEntity entity, int position) {
            return entity.getType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, CirdataEntity cirdataEntity, int position) {

            bindSellerWork(holder, cirdataEntity, position);
        }

        public void bindSellerWork(ViewHolder holder, CirdataEntity entity, int position) {
            GlideImageView ivShopHead = holder.getView(R.id.iv_shop_head);
            ImageView ivBtnPlay = holder.getView(R.id.iv_btn_video_play);
            ivShopHead.loadAvatar(ShopConfig.toFullUrl(entity.getAvatar()));
            ivShopHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GluShopMainActivity.launch(context, entity.getShop_id());
                }
            });
            GlideImageView ivProject = holder.getView(R.id.iv_project);
            if (entity.getFile().size() > 0) {
                FileItem fileItem = entity.getFile().get(0);
                ivProject.setVisibility(View.VISIBLE);
                // An ext of 2 is handled as a video: its cover frame is loaded and the play icon
                // shown; any other ext loads save_name as an image.
                if (fileItem.getExt() == 2) {
                    ivProject.loadImage(ShopConfig.toFullUrl(fileItem.getCover()));
                    ivBtnPlay.setVisibility(View.VISIBLE);
                } else {
                    ivProject.loadImage(ShopConfig.toFullUrl(fileItem.getSave_name()));
                    ivBtnPlay.setVisibility(View.GONE);
                }
            } else {
                // Both views are hidden again for posts without files, since a recycled row may
                // still show them from an earlier post.
                ivProject.setVisibility(View.GONE);
                ivBtnPlay.setVisibility(View.GONE);
            }
            holder.setOnClickListener(R.id.iv_project, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview always starts from the first file; with an empty list
                    // openPreview does nothing.
                    openPreview(entity.getFile(), 0);
                }
            });

            holder.setOnClickListener(R.id.ll_cover_project, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GluSellerProductDetailActivity.start(context, entity.getObj_id(), entity.getShop_id());
                }
            });
            holder.setText(R.id.tv_content, entity.getContent());
            holder.setText(R.id.tv_user_name, entity.getUsername());
            holder.setText(R.id.tv_time, DateUtils.toDisplayTime(DateUtils.formatDate(entity.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm:ss")));
        }
    }

    /**
     * Lays out type-2 posts with the same layout and cover logic as SellerWorkDelegate, but the
     * cover area opens the exercise detail by obj_id.
     */
    class ShopWorkDelegate implements ItemViewDelegate<CirdataEntity> {


        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_cir_item_shop_work;
        }

        @Override
        public boolean isForViewType(CirdataEntity entity, int position) {
            return isShopWork(entity, position);
        }

        public boolean isShopWork(CirdataEntity entity, int position) {
            return entity.getType() == 2;
        }

        @Override
        public void convert(ViewHolder holder, CirdataEntity cirdataEntity, int position) {
            bindShopWork(holder, cirdataEntity, position);
        }

        public void bindShopWork(ViewHolder holder, CirdataEntity entity, int position) {
            GlideImageView ivShopHead = holder.getView(R.id.iv_shop_head);
            ivShopHead.loadAvatar(ShopConfig.toFullUrl(entity.getAvatar()));
            ivShopHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GluShopMainActivity.launch(context, entity.getShop_id());
                }
            });
            ImageView ivBtnPlay = holder.getView(R.id.iv_btn_video_play);
            GlideImageView ivProject = holder.getView(R.id.iv_project);
            holder.setText(R.id.tv_content, entity.getContent());
            holder.setText(R.id.tv_user_name, entity.getUsername());
            holder.setText(R.id.tv_time, DateUtils.toDisplayTime(DateUtils.formatDate(entity.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm:ss")));
            holder.setOnClickListener(R.id.iv_project, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(entity.getFile(), 0);
                }
            });
            holder.setOnClickListener(R.id.ll_cover_project, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GluExerciseDetailActivity.start(context, entity.getObj_id());
                }
            });
            if (entity.getFile().size() > 0) {
                FileItem fileItem = entity.getFile().get(0);
                ivProject.setVisibility(View.VISIBLE);
                if (fileItem.getExt() == 2) {
                    ivBtnPlay.setVisibility(View.VISIBLE);
                    ivProject.loadImage(ShopConfig.toFullUrl(fileItem.getCover()));
                } else {
                    ivBtnPlay.setVisibility(View.GONE);
                    ivProject.loadImage(ShopConfig.toFullUrl(fileItem.getSave_name()));
                }
            } else {
                ivProject.setVisibility(View.GONE);
                ivBtnPlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds each attached file as one grid cell: every cell loads save_name, and the iv_video mark
     * is visible only for ext 2.
     */
    class PicAdapter extends BaseRvAdapter {

        public PicAdapter(@NotNull Context context) {
            super(context, R.layout.layout_single_pic_item);
        }

        @Override
        protected void convert(ViewHolder holder, Object o, int i) {
            bindPic(holder, (FileItem) o, i);
        }

        protected void bindPic(ViewHolder holder, FileItem item, final int position) {
            GlideImageView image = holder.getView(R.id.iv_pic_item);
            image.loadImage(ShopConfig.toFullUrl(item.getSave_name()));
            holder.setVisible(R.id.iv_video, item.getExt() == 2);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter's whole list with the tapped position, so the gallery
                    // opens on that picture among the rest.
                    openPreview(mDatas, position);
                }
            });
        }
    }


    /**
     * A tapped video plays alone; a tapped picture opens the gallery over every non-video file in
     * the list. A null or empty list does nothing, and index must lie inside the list.
     */
    private void openPreview(List<FileItem> onlineUrls, int index) {
        if (onlineUrls != null && onlineUrls.size() > 0) {
            FileItem file = onlineUrls.get(index);
            if (file.getExt() == 2) {
                VideoPlayActivity.launch(context, ShopConfig.toFullUrl(file.getSave_name()),
                        ShopConfig.toFullUrl(file.getCover()), 1);
            } else {
                // clickedIndex keeps the tapped list position while index is lowered once per
                // video before it, turning it into a gallery position. Example: files [image,
                // video, image, image] tapped at 2 give three urls and gallery index 1, the same
                // picture.
                final int clickedIndex = index;
                int position = 0;
                List<String> urls = new ArrayList<>();
                for (FileItem item : onlineUrls) {
                    if (item.getExt() == 2) {
                        // videos are left out of the gallery; only those before the tapped item shift its index
                        if (position < clickedIndex) {
                            index--;
                        }
                    } else {
                        urls.add(ShopConfig.toFullUrl(item.getSave_name()));
                    }
                    position++;
                }
                String arr[] = new String[urls.size()];
                urls.toArray(arr);
                ImageGalleryActivity.start(context, arr, index);
            }
        }
    }


    @Override
    public void dataEmpty() {
        pageLayout.showEmpty();
    }

    @Override
    public void dataMore(boolean hasnext, boolean isAppend, @NotNull List<? extends CirdataEntity> data) {
        // Content is shown first so rows that arrive after a loading or error view become visible.
        pageLayout.showContent();
        if (isAppend) {
            adapter.appendAll(data);
        } else {
            adapter.replaceAll(data);
        }
        // Load-more is enabled only while hasnext is true.
        rcyCirList.setLoadMoreEnable(hasnext);
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Sets the title bar to the titlebar_statusbar_height dimension minus the real status bar
     * height; a 73px dimension and a 25px status bar give 48px. Before KitKat the outer
     * titlebarLayout gets the same height; from KitKat on only the inner titlebar does.
     */
    private void adjustTitleBarHeight() {
        //标题栏高度调整
        int topPadding = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height)
                - ImmersionBar.getStatusBarHeight(getActivity());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titlebarLayout.getLayoutParams().height = topPadding;
        }
        titlebar.getLayoutParams().height = topPadding;
    }
}
