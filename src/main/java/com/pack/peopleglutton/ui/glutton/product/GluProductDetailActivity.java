/*
 * Shows one work (a set of image or video files) with its author, like, collect, follow and share
 * controls, and a paged list of comments under it. The work's details are shown in a header view
 * placed at position 0 of a HeaderAndFooterWrapper around the comment adapter, so the header and
 * the comments scroll as one list. initData builds the header, sizes the title bar and then loads
 * the work detail. A successful detail load binds the header and then requests comment page 1, and
 * the comment response is what finally hides the PageLayout loading state. Each server call posts
 * form parameters through HttpRequests, tagged with the context hash, and on success updates
 * productDetail and the matching header views in place; several of them also post EventBus events.
 */
package com.pack.peopleglutton.ui.glutton.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.dialog.CommonConfirmDialog;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.dialog.DeleteDialog;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.dialog.UserInfoDialog;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.GluProductDetailCommentEntity;
import com.pack.peopleglutton.entity.GluProductDetailEntity;
import com.pack.peopleglutton.immessage.ChatManager;
import com.pack.peopleglutton.ui.VideoPlayActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the header view's buttons, which are inflated by hand and not
 * bound with ButterKnife, can all be routed through one onClick switch.
 */
public class GluProductDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list of the comment adapter, which holds this same instance, so it must be cleared
     * and refilled in place rather than reassigned or the adapter would keep showing the old list.
     */
    private List<GluProductDetailCommentEntity.ListBean> comments = new ArrayList<>();
    private TextView tvConstellation;
    private LinearLayout llAttent;
    private ImageView ivAttent;
    private TextView tvAttent;
    private TextView tvContent;
    private LinearLayout llShopInfo;
    private TextView tvShopName;
    private TextView tvAppraise;
    /**
     * Wraps the comment adapter and puts the work header at position 0, so the comment at index n
     * sits at adapter position n + 1.
     */
    private HeaderAndFooterWrapper headerAndFooterAdapter;
    /**
     * Set by initTitleBar to the full title bar height on KitKat and later, and to the height
     * without the status bar below it.
     */
    private int statusBarHeight;
    /**
     * Adapter for the horizontal strip of the work's files; it reads the works list, so that list
     * must also be changed in place.
     */
    private CommonAdapter<GluProductDetailEntity.FileBean> worksAdapter;

    /**
     * Entry point for opening the detail of one work; the id travels as the "work_id" extra that
     * initData reads back.
     */
    public static void start(Context context, int work_id) {
        Intent intent = new Intent(context, GluProductDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows the start to come from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("work_id", work_id);
        NavigationUtils.startActivity(context, intent);
    }

    /**
     * Id of the work being shown; it is sent with the detail, comment, collect, like and delete
     * requests.
     */
    private int workId;
    /**
     * Stays null until the first detail request succeeds, which is why most header click cases
     * check it before acting.
     */
    private GluProductDetailEntity productDetail;
    /**
     * Wraps llContent to switch between loading, error and content states; its retry listener
     * repeats the detail request.
     */
    PageLayout pageLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra gives 0, which is sent to the server as is.
        workId = getIntent().getIntExtra("work_id", 0);

        // Retry runs only the detail load, because a successful detail load always chains into
        // comment page 1.
        pageLayout = new PageLayout.Builder(this).initPage(llContent).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadWorkDetail();
            }
        }).create();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The header's top is 0 only while the list is scrolled fully up, so the top
                    // strip stays transparent over the work image and turns opaque white as soon
                    // as the header moves.
                    if (headerView.getTop() == 0) {
                        viewTop.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    } else {
                        viewTop.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Order matters: initCommentList inflates the header and finds rlTitlebar and
        // rlTitlebarLayout, which initTitleBar then resizes, and loadWorkDetail binds data into
        // those header views, so neither step may run before it.
        initCommentList();
        initTitleBar();
        loadWorkDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_product_detail;
    }

    private void initTitleBar() {
        setTitleBarVisible(false);
        // The dimension includes the status bar, so subtracting the status bar height leaves the
        // bar's own height; for example a 73px dimension with a 25px status bar gives 48px.
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(this);
        // Below KitKat the status bar cannot be drawn over, so the layouts lose the status bar
        // part and the top strip is collapsed to zero height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((RelativeLayout.LayoutParams) rlFirstTitlebarLayout.getLayoutParams()).height = titleHeight;
            ((RelativeLayout.LayoutParams) viewTop.getLayoutParams()).height = 0;
            ((RelativeLayout.LayoutParams) rlTitlebarLayout.getLayoutParams()).height = titleHeight;
            statusBarHeight = titleHeight;
        } else {
            // From KitKat on the content is drawn under the status bar, so the full height
            // including the status bar is kept.
            statusBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        }
        ((RelativeLayout.LayoutParams) rlFirstTitlebar.getLayoutParams()).height = titleHeight;
        ((RelativeLayout.LayoutParams) rlTitlebar.getLayoutParams()).height = titleHeight;
    }

    /**
     * Sets up the vertical comment list with the inflated work header and paging; the comment rows
     * bind from the comments field.
     */
    private void initCommentList() {

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A raw CommonAdapter is used, so convert receives Object and casts each row to a comment
        // bean before binding.
        CommonAdapter commonAdapter = new CommonAdapter(context, R.layout.layout_glu_product_detail_recyclerview_item, comments) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindComment(holder, (GluProductDetailCommentEntity.ListBean) o, position);
            }

            protected void bindComment(ViewHolder holder, GluProductDetailCommentEntity.ListBean comment, int position) {
                holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping your own comment offers deletion, while tapping anyone else's
                        // comment opens the reply screen for that comment and this work.
                        if (comment.getUid() == UserSession.getUserId()) {
                            new DeleteDialog(mContext).setDeleteListener(new DeleteDialog.DeleteListener() {
                                @Override
                                public void onDelete() {
                                    deleteComment(comment.getComment_id());
                                }
                            }).show();
                        } else {
                            GluProductDetailReplyActivity.start(GluProductDetailActivity.this, comment.getComment_id(), workId);
                        }
                    }
                });

                holder.setOnClickListener(R.id.iv_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping your own avatar does nothing; for other users a profile dialog
                        // offers chat and follow.
                        if (comment.getUid() != UserSession.getUserId()) {
                            new UserInfoDialog(mContext).setUser(comment).setListener(new UserInfoDialog.ActionListener() {
                                @Override
                                public void onChat(int objUid) {
                                    // The chat is keyed by the commenter's uid turned into a
                                    // string, together with their display name.
                                    ChatManager.getInstance().startPrivateChat(mContext, comment.getUid() + "", comment.getUser_name());
                                }

                                @Override
                                public void onAttent(int objUid) {
                                    // Follow always goes to the follow endpoint; followUser then
                                    // decides whether the header's follow button also changes.
                                    followUser(objUid);
                                }
                            }).show();
                        }
                    }
                });

                ImageLoader2.loadAvatarUrl(mContext, ShopConfig.toFullUrl(comment.getAvatar()), (ImageView) holder.getView(R.id.iv_photo));
                holder.setText(R.id.tv_content, comment.getContent());

                // The quoted reply line shows only when the reply exists and has a user name;
                // otherwise it is hidden so a recycled row does not keep an older quote.
                if (comment.getReply() != null && !TextUtils.isEmpty(comment.getReply().getUsername())) {
                    holder.setVisible(R.id.tv_origin, true);
                    // colour the replied user's name and the reply label differently from the quoted content
                    String first = comment.getReply().getUsername();
                    String two = "回复";
                    String three = " ";
                    // For a reply user name "Amy" the text becomes "Amy回复 " plus the reply
                    // content, firstLength is 3 and twoLength is 5, so characters 0 to 3 are blue,
                    // 3 to 5 are grey and the content keeps the default colour.
                    int firstLength = first.length();
                    int twoLength = firstLength + two.length();
                    String tempContent = first + two + three + comment.getReply().getContent();
                    SpannableStringBuilder string = new SpannableStringBuilder(tempContent);
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#45B1F5")), 0, firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A0A0")), firstLength, twoLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) holder.getView(R.id.tv_origin)).setText(string);
                } else {
                    holder.setVisible(R.id.tv_origin, false);
                }
                // The bottom spacer shows only on the row whose reported position equals
                // comments.size(), and every other row hides it explicitly so recycled rows are
                // reset.
                if (position == comments.size()) {
                    holder.setVisible(R.id.view_bottom, true);
                } else {
                    holder.setVisible(R.id.view_bottom, false);
                }
            }
        };
        // The header is added before the adapter is set, so it is present from the first layout.
        headerAndFooterAdapter = new HeaderAndFooterWrapper(commonAdapter);
        headerAndFooterAdapter.addHeaderView(createHeaderView());
        // Load-more asks for the page after pageNo; loadComments turns load-more off once a short
        // or empty page comes back.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(headerAndFooterAdapter);

    }

    /**
     * Root of the inflated work header; its top edge drives the title strip colour in the scroll
     * listener.
     */
    private View headerView;
    @BindView(R.id.iv_first_back)
    ImageView ivFirstBack;
    private ImageView ivBack;
    ImageView ivDeleteProj;
    private ImageView ivCollect;

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    private ImageView ivShare;
    private RelativeLayout rlTitlebar;
    private RelativeLayout rlTitlebarLayout;
    private ImageView ivWorkImage;
    private ImageView ivPlay;
    private LinearLayout llZan;
    private ImageView ivZan;
    private TextView tvZan;
    private TextView tvEye;
    private RecyclerView recyclerViewWorks;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.rl_first_titlebar)
    RelativeLayout rlFirstTitlebar;
    @BindView(R.id.rl_first_titlebar_layout)
    RelativeLayout rlFirstTitlebarLayout;

    /**
     * Inflates the work header, caches each of its views in a field and routes the clickable ones
     * to onClick; it is called once, from initCommentList.
     */
    private View createHeaderView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_glu_product_detail_recyclerview_header, null);
        ivBack = headerView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        ivDeleteProj = headerView.findViewById(R.id.iv_delete_proj);
        ivDeleteProj.setOnClickListener(this);

        ivCollect = headerView.findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(this);

        ivShare = headerView.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);

        rlTitlebar = headerView.findViewById(R.id.rl_titlebar);
        rlTitlebarLayout = headerView.findViewById(R.id.rl_titlebar_layout);

        ivWorkImage = headerView.findViewById(R.id.iv_work_image);
        ivWorkImage.setOnClickListener(this);
        ivPlay = headerView.findViewById(R.id.iv_play);

        llZan = headerView.findViewById(R.id.ll_zan);
        llZan.setOnClickListener(this);

        ivZan = headerView.findViewById(R.id.iv_zan);
        tvZan = headerView.findViewById(R.id.tv_zan);
        tvEye = headerView.findViewById(R.id.tv_eye);
        recyclerViewWorks = headerView.findViewById(R.id.recyclerview_works);
        // Must come after recyclerViewWorks is found, because initWorksList sets a layout manager
        // and an adapter on it.
        initWorksList();
        ivUserPhoto = headerView.findViewById(R.id.iv_user_photo);
        tvUsername = headerView.findViewById(R.id.tv_username);
        ivSex = headerView.findViewById(R.id.iv_sex);
        tvAge = headerView.findViewById(R.id.tv_age);
        tvConstellation = headerView.findViewById(R.id.tv_xingzuo);

        llAttent = headerView.findViewById(R.id.ll_attent);
        llAttent.setOnClickListener(this);

        ivAttent = headerView.findViewById(R.id.iv_attent);
        tvAttent = headerView.findViewById(R.id.tv_attent);
        tvContent = headerView.findViewById(R.id.tv_content);

        llShopInfo = headerView.findViewById(R.id.ll_shop_info);
        llShopInfo.setOnClickListener(this);

        tvShopName = headerView.findViewById(R.id.tv_shop_name);
        tvAppraise = headerView.findViewById(R.id.tv_appraise);
        return headerView;
    }

    /**
     * Handles clicks from the header view; the collect, share, follow, like and shop cases do
     * nothing until productDetail has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_collect:
                if (productDetail != null) {
                    toggleCollect();
                }
                break;
            case R.id.iv_delete_proj:
                new CommonConfirmDialog(context).setTitleText("删除作品")
                        .setContentText("是否删除该作品？").setCancelText("取消").setConfirmText("确定").setConfirmListener(new CommonConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Object... params) {
                        showLoading();
                        // The activity's hash code is passed as the request tag, matching how the
                        // other requests here are tagged by context.
                        ApiService.deleteWorkSecond(workId, GluProductDetailActivity.this.hashCode(), new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                dismissLoading();
                                // Only a result of 1 counts as a successful deletion; then an
                                // event is posted for other screens and this screen closes.
                                if (integer == 1) {
                                    EventBus.post(new EventBusEvent(117));
                                    showToast("删除成功");
                                    closeActivity(context);
                                } else {
                                    showToast("删除失败");
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                dismissLoading();
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            case R.id.iv_share:
                // Share uses the title, subtitle, icon and URL supplied in the work detail.
                if (productDetail != null) {
                    new ShareDialog(context, productDetail.getShare_title(), productDetail.getShare_sub_title(), productDetail.getShare_icon(), productDetail.getShare_url()).show();
                }
                break;
            case R.id.iv_work_image:
                // The main image shows the file at selectedIndex: files whose ext is 2 open the
                // video player with their save_name and cover, and any other file opens the image
                // gallery.
                if (productDetail.getFile() != null && productDetail.getFile().size() > 0) {
                    if (productDetail.getFile().get(selectedIndex) != null) {
                        if (productDetail.getFile().get(selectedIndex).getExt() == 2) {
                            VideoPlayActivity.launch(context, ShopConfig.toFullUrl(productDetail.getFile().get(selectedIndex).getSave_name()), ShopConfig.toFullUrl(productDetail.getFile().get(selectedIndex).getCover()), 1);
                        } else {
                            // videos are left out of the gallery, so the start index shifts back for each one before the selected file
                            int position = selectedIndex;
                            List<String> arrayList = new ArrayList<>();
                            // For works [image, video, image, image] with selectedIndex 3, the
                            // video is met while only one image has been added, so position drops
                            // to 2, which is the selected image's index in the three-image
                            // gallery; a video after the selected file leaves the index unchanged.
                            for (GluProductDetailEntity.FileBean fileBean : works) {
                                if (fileBean.getExt() == 2) {
                                    if (arrayList.size() < position) {
                                        position--;
                                    }
                                } else {
                                    arrayList.add(ShopConfig.toFullUrl(fileBean.getSave_name()));
                                }
                            }
                            // The gallery takes a String array, so the list is copied into an
                            // array of the same length.
                            String[] strings = new String[arrayList.size()];
                            arrayList.toArray(strings);

                            ImageGalleryActivity.start(context, strings, position);
                        }
                    }
                }
                break;
            case R.id.ll_attent:
                if (productDetail != null) {
                    toggleFollow();
                }
                break;
            case R.id.ll_zan:
                if (productDetail != null) {
                    toggleLike();
                }
                break;
            case R.id.ll_shop_info:
                if (productDetail != null) {
                    GluShopMainActivity.launch(context, productDetail.getShop_id());
                }
                break;
            default:
                break;
        }
    }

    private ImageView ivUserPhoto;
    private TextView tvUsername;
    private ImageView ivSex;
    private TextView tvAge;

    /**
     * Builds the horizontal strip of thumbnails; choosing one updates selectedIndex, the selection
     * marks and the main image.
     */
    private void initWorksList() {
        recyclerViewWorks.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter reads the works field directly, so bindWorkDetail only needs to refill works
        // and notify.
        worksAdapter = new CommonAdapter<GluProductDetailEntity.FileBean>(context, R.layout.layout_glu_works_detail_recyclerview_item, works) {
            @Override
            protected void convert(ViewHolder viewHolder, GluProductDetailEntity.FileBean o, int i) {
                bindFile(viewHolder, o, i);
            }

            protected void bindFile(ViewHolder holder, GluProductDetailEntity.FileBean o, final int position) {
                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the thumbnail that is already selected does nothing; otherwise
                        // every file is unmarked, the tapped one is marked, and the whole strip is
                        // redrawn so the old mark disappears.
                        if (selectedIndex != position) {
                            selectedIndex = position;
                            for (GluProductDetailEntity.FileBean bean : works) {
                                bean.setIsSelect(0);
                            }
                            // The isSelect flag on each bean, not selectedIndex, decides which
                            // thumbnail shows the selection icon.
                            works.get(position).setIsSelect(1);
                            worksAdapter.notifyDataSetChanged();
                            showWorkCover(works.get(position));
                        }
                    }
                });

                // Files with ext 2 show their cover image plus the play icon; other files show the
                // file itself and hide the icon.
                if (o.getExt() == 2) {
                    ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(o.getCover()), (ImageView) holder.getView(R.id.iv_photo));
                    holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                } else {
                    ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(o.getSave_name()), (ImageView) holder.getView(R.id.iv_photo));
                    holder.getView(R.id.iv_play).setVisibility(View.GONE);
                }
                if (o.getIsSelect() == 1) {
                    holder.setVisible(R.id.iv_select, true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }
            }
        };
        recyclerViewWorks.setAdapter(worksAdapter);
    }

    /**
     * Files of the current work in server order; both the thumbnail strip and the gallery index
     * calculation read it.
     */
    private List<GluProductDetailEntity.FileBean> works = new ArrayList<>();
    /**
     * Index into works of the file shown in the main image; the main image click reads it to
     * choose which file to open.
     */
    private int selectedIndex = 0;

    /**
     * Requests the work detail; success binds the header and starts comment page 1, while failure
     * or an empty body shows the error page whose retry repeats this call.
     */
    private void loadWorkDetail() {
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("work_id", workId);
        HttpRequests.postWithContext(context, "http://www.app-server.example/api/works/info", context.hashCode(),
                params, new JsonCallback<ResponseBean<GluProductDetailEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<GluProductDetailEntity>> response) {
                        // The PageLayout stays in its loading state here, since pageLayout.hide
                        // runs only when the comment response arrives.
                        dismissLoading();
                        if (response.body() != null && response.body().data != null) {
                            productDetail = response.body().data;
                            bindWorkDetail();
                            // Comments load only after the detail succeeds, so the comment count
                            // label and list never appear without a bound header.
                            loadComments(1, false);
                        } else {
                            pageLayout.showError();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<GluProductDetailEntity>> response) {
                        super.onError(response);
                        dismissLoading();
                        // Any request error shows the error page, and the server message is shown
                        // as a toast when a body came back.
                        pageLayout.showError();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Copies productDetail into the header views; every visibility and icon is set in both
     * branches so a repeated bind, for example after retry, leaves no stale state.
     */
    private void bindWorkDetail() {
        if (productDetail.getFile() != null && productDetail.getFile().size() > 0) {
            if (productDetail.getFile().get(0) != null) {
                // The first file starts as selected and becomes the main image, matching
                // selectedIndex's initial 0.
                productDetail.getFile().get(0).setIsSelect(1);
                showWorkCover(productDetail.getFile().get(0));

            }
            // The thumbnail strip is shown only when there are at least two files, though works is
            // filled in both cases because the main image click reads it to open the gallery.
            if (productDetail.getFile().size() > 1) {
                recyclerViewWorks.setVisibility(View.VISIBLE);
                works.clear();
                works.addAll(productDetail.getFile());
                worksAdapter.notifyDataSetChanged();
            } else {
                recyclerViewWorks.setVisibility(View.GONE);
                // No notify is needed here since the strip is hidden.
                works.clear();
                works.addAll(productDetail.getFile());
            }
        } else {
            ivPlay.setVisibility(View.GONE);
            recyclerViewWorks.setVisibility(View.GONE);
        }

        // Authors cannot collect their own work, so the collect button is hidden for them, while
        // its icon still follows is_collect.
        if (productDetail.getUid() == UserSession.getUserId()) {
            ivCollect.setVisibility(View.GONE);
        } else {
            ivCollect.setVisibility(View.VISIBLE);
        }
        if (productDetail.getIs_collect() == 1) {
            ivCollect.setImageResource(R.mipmap.collect_88x88_icon_pre);
        } else {
            ivCollect.setImageResource(R.mipmap.collect_88x88_icon_nor);
        }
        if (productDetail.getIs_like() == 1) {
            ivZan.setImageResource(R.mipmap.zan_50x50_icon_pre);
            tvZan.setTextColor(Color.parseColor("#FFD321"));
        } else {
            ivZan.setImageResource(R.mipmap.zan_50x50_icon_nor);
            tvZan.setTextColor(Color.parseColor("#ffffff"));
        }

        tvZan.setText(productDetail.getLike_num() + "");
        tvEye.setText(productDetail.getViews() + "");

        ImageLoader2.loadAvatarUrl(context, ShopConfig.toFullUrl(productDetail.getAvatar()), ivUserPhoto);
        tvUsername.setText(productDetail.getUsername());
        if (productDetail.getSex() == 1) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.boy_icon);
        } else if (productDetail.getSex() == 2) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.girl_icon);
        } else {
            ivSex.setVisibility(View.GONE);
        }
        tvAge.setText(productDetail.getAge() + "");
        tvConstellation.setText(productDetail.getConstellation());
        // The follow button is hidden on your own work and when the author's role is 2.
        if (productDetail.getUid() == UserSession.getUserId() || productDetail.getRole() == 2) {
            llAttent.setVisibility(View.GONE);
        } else {
            llAttent.setVisibility(View.VISIBLE);
        }
        if (productDetail.getIs_focus() == 1) {
            ivAttent.setImageResource(R.mipmap.attent_48x44_icon_pre);
            tvAttent.setTextColor(Color.parseColor("#FFD321"));
            tvAttent.setText("已关注");
        } else {
            ivAttent.setImageResource(R.mipmap.attent_48x44_icon_nor);
            tvAttent.setTextColor(Color.parseColor("#757575"));
            tvAttent.setText("关注");
        }
        tvContent.setText(productDetail.getDesc());
        // A shop_id above 0 means the work is linked to a shop, so the shop row is shown and opens
        // that shop when tapped.
        if (productDetail.getShop_id() > 0) {
            llShopInfo.setVisibility(View.VISIBLE);
            tvShopName.setText(productDetail.getShop_name());
        } else {
            llShopInfo.setVisibility(View.GONE);
        }

        if (productDetail.getUid() == UserSession.getUserId()) {
            ivDeleteProj.setVisibility(View.VISIBLE);
        } else {
            ivDeleteProj.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a file into the main image and sets its height to keep the file's aspect ratio at full
     * screen width; files with ext 2 show their cover and the play icon.
     */
    private void showWorkCover(GluProductDetailEntity.FileBean fileBean) {
        String url;
        if (fileBean.getExt() == 2) {
            url = ShopConfig.toFullUrl(fileBean.getCover());
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            url = ShopConfig.toFullUrl(fileBean.getSave_name());
            ivPlay.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivWorkImage.getLayoutParams();
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int height = fileBean.getHeight();
        // For a 1080px wide screen and a file of 800 by 600 the height is 1080 * 600 / 800 = 810;
        // a width of 0 skips the division and the file's own height is used.
        if (fileBean.getWidth() != 0) {
            height = screenWidth * fileBean.getHeight() / fileBean.getWidth();
        }
        layoutParams.height = height;

        ImageLoader2.loadRoundedCornersUrl(context, url, ivWorkImage);
    }

    @BindView(R.id.recycler_view)
    RecyclerViewWithFooter recyclerView;
    /**
     * Fetches one comment page for this work; page 1 replaces the list and later pages append, and
     * isRefresh also scrolls to the first comment.
     */
    private void loadComments(final int page, final boolean isRefresh) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("work_id", workId);
        HttpRequests.postWithContext(context, "http://www.app-server.example/api/comment/comment_list", context.hashCode(),
                params, new JsonCallback<ResponseBean<GluProductDetailCommentEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<GluProductDetailCommentEntity>> response) {
                        dismissLoading();
                        if (response.body() != null && response.body().data != null) {
                            // Any response that has data ends the page-level loading state set by
                            // loadWorkDetail.
                            pageLayout.hide();
                            if (page == 1) {
                                // The total count label changes only with page 1, so appended
                                // pages do not touch it.
                                tvAppraise.setText("点评·" + response.body().data.getCount());
                            }
                            if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                                if (page == 1) {
                                    // pageNo moves forward only when a page actually returned
                                    // rows, so a failed or empty later page is requested again on
                                    // the next load-more.
                                    pageNo = 1;
                                    comments.clear();
                                } else {
                                    pageNo++;
                                }
                                comments.addAll(response.body().data.getList());
                                headerAndFooterAdapter.notifyDataSetChanged();
                                // Position 1 is the first comment, since the header takes position
                                // 0.
                                if (page == 1 && isRefresh) {
                                    recyclerView.scrollToPosition(1);
                                }
                                // Load-more stays on only when a full page came back; with a page
                                // size of 10, a reply of 7 rows ends paging.
                                recyclerView.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                            } else {
                                // An empty page 1 clears the old comments, for example after the
                                // last comment was deleted; an empty later page only stops paging.
                                if (page == 1) {
                                    comments.clear();
                                    headerAndFooterAdapter.notifyDataSetChanged();
                                    recyclerView.setLoadMoreEnable(false);
                                } else {
                                    recyclerView.setLoadMoreEnable(false);
                                }
                            }
                        } else {
                            // A missing body on page 1 shows the error page, while on later pages
                            // it only stops paging so the loaded comments stay visible.
                            if (page == 1) {
                                pageLayout.showError();
                            } else {
                                recyclerView.setLoadMoreEnable(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<GluProductDetailCommentEntity>> response) {
                        super.onError(response);
                        dismissLoading();
                        // Only a failed first page replaces the content with the error page; a
                        // failed later page keeps what is shown.
                        if (page == 1) {
                            pageLayout.showError();
                        }
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Asks for the page after the last one that returned rows.
     */
    private void loadNextPage() {
        loadComments(pageNo + 1, false);
    }


    /**
     * Handles the views bound with ButterKnife, the top back button and the send button, outside
     * the header's onClick switch.
     */
    @OnClick({R.id.iv_first_back, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_first_back:
                onBackPressed();
                break;
            case R.id.tv_send:
                // The text is trimmed, so input made only of spaces is rejected as empty.
                commentText = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    showToast("请输入点评内容");
                    return;
                }
                submitComment();
                break;
        }
    }


    private String commentText;

    /**
     * Posts commentText for this work; on success it clears the input, posts event 111 with the
     * work id and reloads page 1.
     */
    private void submitComment() {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("content", commentText);
        params.put("work_id", workId);
        HttpRequests.postWithContext(context, "http://www.app-server.example/api/comment/comment", context.hashCode(),
                params, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        // The loading dialog is not dismissed on success because loadComments
                        // dismisses it when the refreshed page arrives.
                        if (response.body() != null) {
                            showToast(response.body().msg);
                            etContent.setText("");
                            EventBusEntity eventBusEntity = new EventBusEntity();
                            eventBusEntity.work_id = workId;
                            // The event carries the work id, so receivers can tell which work got
                            // a new comment.
                            EventBus.post(new EventBusEvent(111, eventBusEntity));
                            loadComments(1, true);
                        } else {
                            dismissLoading();
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * Collects or uncollects the work depending on the current is_collect flag, then flips that
     * flag and the icon locally once the server replies.
     */
    private void toggleCollect() {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("works_id", workId);
        String url;
        // The endpoint is chosen from the state before the request: 1 sends uncollect and any
        // other value sends collect.
        if (productDetail.getIs_collect() == 1) {
            url = "http://www.app-server.example/api/works/uncollect";
        } else {
            url = "http://www.app-server.example/api/works/collect";
        }
        HttpRequests.postWithContext(context, url, context.hashCode(),
                params, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        dismissLoading();
                        if (response.body() != null) {
                            showToast(response.body().msg);
                            // Any reply with a body counts as success here, and the local flag is
                            // flipped instead of being reloaded from the server.
                            if (productDetail.getIs_collect() == 1) {
                                productDetail.setIs_collect(0);
                                ivCollect.setImageResource(R.mipmap.collect_88x88_icon_nor);
                            } else {
                                productDetail.setIs_collect(1);
                                ivCollect.setImageResource(R.mipmap.collect_88x88_icon_pre);
                            }
                            // Event 18 is posted after either direction of the change.
                            EventBus.post(new EventBusEvent(18));
                        } else {
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }


    /**
     * Likes or unlikes the work depending on is_like, then flips the flag and colours and moves
     * like_num by one locally.
     */
    private void toggleLike() {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("works_id", workId);
        String url;
        if (productDetail.getIs_like() == 1) {
            url = "http://www.app-server.example/api/works/unlike";
        } else {
            url = "http://www.app-server.example/api/works/like";
        }
        HttpRequests.postWithContext(context, url, context.hashCode(),
                params, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        dismissLoading();
                        if (response.body() != null) {
                            showToast(response.body().msg);
                            if (productDetail.getIs_like() == 1) {
                                productDetail.setIs_like(0);
                                ivZan.setImageResource(R.mipmap.zan_50x50_icon_nor);
                                tvZan.setTextColor(Color.parseColor("#ffffff"));
                                // The count is adjusted locally rather than reloaded: 12 likes
                                // become 11 on unlike and 13 on like.
                                productDetail.setLike_num(productDetail.getLike_num() - 1);
                                tvZan.setText(productDetail.getLike_num() + "");
                            } else {
                                productDetail.setIs_like(1);
                                ivZan.setImageResource(R.mipmap.zan_50x50_icon_pre);
                                tvZan.setTextColor(Color.parseColor("#FFD321"));
                                productDetail.setLike_num(productDetail.getLike_num() + 1);
                                tvZan.setText(productDetail.getLike_num() + "");
                            }
                            // The event carries the work id, the new like flag and the new count,
                            // so other screens can update the same work without a request.
                            EventBusEntity eventBusEntity = new EventBusEntity();
                            eventBusEntity.work_id = workId;
                            eventBusEntity.is_like = productDetail.getIs_like();
                            eventBusEntity.like_num = productDetail.getLike_num();
                            EventBus.post(new EventBusEvent(113, eventBusEntity));
                        } else {
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }


    /**
     * Follows or unfollows the work's author depending on is_focus, and flips the header button
     * text, icon and colour on success.
     */
    private void toggleFollow() {
        showLoading();
        HttpParams params = new HttpParams();
        // The target is the author's uid from the detail, not a comment author; followUser handles
        // comment authors.
        params.put("obj_uid", productDetail.getUid());
        String url;
        if (productDetail.getIs_focus() == 1) {
            url = "http://www.app-server.example/api/user/unfoucs";
        } else {
            url = "http://www.app-server.example/api/user/foucs";
        }
        HttpRequests.postWithContext(context, url, context.hashCode(),
                params, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        dismissLoading();
                        if (response.body() != null) {
                            showToast(response.body().msg);
                            if (productDetail.getIs_focus() == 1) {
                                productDetail.setIs_focus(0);
                                ivAttent.setImageResource(R.mipmap.attent_48x44_icon_nor);
                                tvAttent.setTextColor(Color.parseColor("#757575"));
                                tvAttent.setText("关注");
                            } else {
                                productDetail.setIs_focus(1);
                                ivAttent.setImageResource(R.mipmap.attent_48x44_icon_pre);
                                tvAttent.setTextColor(Color.parseColor("#FFD321"));
                                tvAttent.setText("已关注");
                            }
                        } else {
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Deletes a comment by id, then reloads page 1 with isRefresh so the list and count match the
     * server.
     */
    private void deleteComment(int comment_id) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("comment_id", comment_id);
        HttpRequests.postWithContext(context, "http://www.app-server.example/api/comment/del", context.hashCode(),
                params, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            showToast(response.body().msg);
                            // The loading dialog stays up until loadComments dismisses it.
                            loadComments(1, true);
                        } else {
                            dismissLoading();
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });

    }


    /**
     * Follows a comment author chosen from the profile dialog; it always calls the follow endpoint
     * and posts event 8 on success.
     */
    private void followUser(final int objUid) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("obj_uid", objUid);
        HttpRequests.postWithContext(context, "http://www.app-server.example/api/user/foucs", context.hashCode(),
                params, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        dismissLoading();
                        if (response.body() != null) {
                            EventBus.post(new EventBusEvent(8));
                            showToast(response.body().msg);
                            // The header follow button changes only when the followed user is the
                            // work's author and the header does not already show them as followed.
                            if (objUid == productDetail.getUid() && productDetail.getIs_focus() != 1) {
                                if (productDetail.getIs_focus() == 1) {
                                    productDetail.setIs_focus(0);
                                    ivAttent.setImageResource(R.mipmap.attent_48x44_icon_nor);
                                    tvAttent.setTextColor(Color.parseColor("#757575"));
                                    tvAttent.setText("关注");
                                } else {
                                    productDetail.setIs_focus(1);
                                    ivAttent.setImageResource(R.mipmap.attent_48x44_icon_pre);
                                    tvAttent.setTextColor(Color.parseColor("#FFD321"));
                                    tvAttent.setText("已关注");
                                }
                            }
                        } else {
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * When the screen started with request code 11 returns result 100, comment page 1 is reloaded
     * under a loading dialog that loadComments dismisses.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 100) {
            showLoading();
            loadComments(1, true);
        }
    }

}
