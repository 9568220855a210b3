/*
 * Shows a paged list of comments fetched for a user id, with avatar, text, optional price, a
 * coloured reply and attached files in each row. onCreateView builds and binds the layout once,
 * and initView wires the page-state wrapper, the adapter and the load-more listener. lazyLoad
 * sends the first request only when the view exists and the fragment is visible. Every fetch goes
 * through requestList: page 1 replaces the shared items list and sets the page state, while later
 * pages append rows and advance currentPage. The uid given to setUid is sent with every request,
 * so it must be set before the fragment is shown.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.pagelayout.PageLayout;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment2;
import com.pack.peopleglutton.entity.GluShopMainGluttonEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.glutton.adapter.FileAdapter;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;
import com.pack.peopleglutton.ui.seller.ReplyActivity;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.pack.peopleglutton.widget.commentview.CommentItem;
import com.pack.peopleglutton.widget.commentview.CommentUser;
import com.pack.peopleglutton.widget.commentview.CommentsView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GluShopMainGluttonFragment extends BaseFragment2 {

    /**
     * Cached so that a re-created view hierarchy reuses the already bound and populated layout
     * instead of inflating again.
     */
    private View rootView;
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerViewWithFooter idStickynavlayoutInnerscrollview;
    private int uid;

    private CommonAdapter<GluShopMainGluttonEntity.ListBean> adapter;
    private List<GluShopMainGluttonEntity.ListBean> items = new ArrayList<>();
    /**
     * Last page that returned rows; loadNextPage asks for currentPage + 1, and the counter only
     * moves when that page comes back non-empty.
     */
    private int currentPage = 1;
    PageLayout pageLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding, setup and the first lazy load happen only on the first call; later
        // calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_glu_shop_main_glutton, null);
            bindViews(rootView);
            initView();

            // Marks the view as ready before lazyLoad runs; lazyLoad still waits for the fragment
            // to be visible.
            isDataLoaded = true;
            lazyLoad();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    public void setShopId(int position) {
        this.position = position;
    }


    public void setUid(int uid){
        this.uid = uid;
    }

    public void initView() {
        // Paired with the unregister in onDestroy; this runs once, because initView is called only
        // when rootView is first built.
        EventBus.register(this);
        // Wraps the list in loading, empty and error states; retry reloads page 1 with the loading
        // state shown.
        pageLayout = new PageLayout.Builder(context).setTarget(idStickynavlayoutInnerscrollview).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                requestList(1, false);
            }
        }).build();
        idStickynavlayoutInnerscrollview.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<GluShopMainGluttonEntity.ListBean>(context, R.layout.layout_glu_shop_main_glutton_recyclerview_item, items) {
            @Override
            protected void convert(ViewHolder holder, GluShopMainGluttonEntity.ListBean item, int position) {
                bindItem(holder, item, position);
            }

            // Rows are rebound when recycled, so each optional part is shown or hidden in both
            // branches to clear state left by the previous item.
            protected void bindItem(ViewHolder holder, final GluShopMainGluttonEntity.ListBean item, int position) {
                ImageLoader2.loadAvatarUrl(mContext, ShopConfig.toFullUrl(item.getAvatar()), (ImageView) holder.getView(R.id.iv_photo));
                holder.setOnClickListener(R.id.iv_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GluUserCenterActivity.Launcher.INSTANCE.startNewActivity(mContext, item.getUid());
                    }
                }); // 头像
                holder.setText(R.id.tv_name, item.getUsername()); // 用户名
                holder.setText(R.id.tv_time, item.getCreate_time()); // 创建时间
                holder.getView(R.id.tv_huifu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReplyActivity.start(getActivity(), item.getShop_comment_id());
                    }
                });
                holder.setText(R.id.tv_content, item.getContent()); // 评论内容
                // The price row appears only when the price is non-empty and is not the exact
                // string "0".
                if (!TextUtils.isEmpty(item.getPrice_per()) && !item.getPrice_per().equals("0")) {
                    holder.setVisible(R.id.ll_price, true);
                    holder.setText(R.id.tv_price, MediaScanner.formatPrice(item.getPrice_per(), false));
                } else {
                    holder.setVisible(R.id.ll_price, false);
                }
                // For a reply author "Ann" the text becomes "Ann回复 " followed by the reply. The
                // first colour covers indices 0 to 3 and the second covers 3 to 5; the space and
                // the reply text keep the default colour.
                if (item.getReply() != null && !TextUtils.isEmpty(item.getReply().getUsername())) {
                    holder.setVisible(R.id.tv_origin, true);
                    String shopName = item.getReply().getUsername();
                    int shopnameColorStart = 0;
                    int shopnameColorEnd = shopName.length();
                    String address = shopName + "回复";
                    int addressColorStart = shopName.length();
                    int addressColorEnd = address.length();
                    String content = address + " " + item.getReply().getContent(); // 内容
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#45B1F5")), shopnameColorStart, shopnameColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置富文本颜色
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A0A0")), addressColorStart, addressColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置富文本颜色
                    ((TextView) holder.getView(R.id.tv_origin)).setText(style); // 设置Spannable
                } else {
                    holder.setVisible(R.id.tv_origin, false);
                }
                // A new FileAdapter is made on every bind, so the grid always shows this item's
                // files.
                if(item.getFile_arr() != null && item.getFile_arr().size() > 0){
                    holder.getView(R.id.expandgridview_file).setVisibility(View.VISIBLE);
                    FileAdapter fileAdapter = new FileAdapter(mContext, item.getFile_arr());
                    ((ExpandGridView) holder.getView(R.id.expandgridview_file)).setAdapter(fileAdapter);
                }else{
                    holder.getView(R.id.expandgridview_file).setVisibility(View.GONE);
                }
            }
        };
        idStickynavlayoutInnerscrollview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() { // 加载下一页
                loadNextPage();
            }
        });
        idStickynavlayoutInnerscrollview.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    protected void lazyLoad() {
        if (!isDataLoaded || !isVisibleToUser || isInited) {
            return;
        }
        isInited = true;
        requestList(1, false);
    }

    /**
     * scrollToTop, used only with page 1, skips the full loading state and scrolls the list back
     * to the top once the new rows arrive.
     */
    private void requestList(final int page, final boolean scrollToTop) {
        if (page == 1 && !scrollToTop) {
            pageLayout.showLoading();
        }
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("uid", uid);
        HttpRequests.postWithContext(context, "http://www.shop.example/api/comment/comment_me_list", context.hashCode(), params, new JsonCallback<ResponseBean<GluShopMainGluttonEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<GluShopMainGluttonEntity>> response) {
                // If rows come back, the list is updated. If no rows come back, page 1 shows the
                // empty state and a later page ends paging. A missing body or data shows the error
                // state on page 1 and ends paging on later pages.
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        if (page == 1) {
                            pageLayout.showContent();
                            // A page-1 reload resets the counter and replaces the items, so a
                            // refresh after several pages restarts paging from 1.
                            currentPage = 1;
                            items.clear();
                        } else {
                            currentPage++;
                        }
                        items.addAll(response.body().data.getList());
                        adapter.notifyDataSetChanged();
                        if (page == 1 && scrollToTop) {
                            idStickynavlayoutInnerscrollview.scrollToPosition(0);
                        }
                        // Load-more stays on only after a full page: with a page size of 10, 10
                        // rows keep it on and 7 rows turn it off.
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                    } else if (page == 1) {
                        pageLayout.showEmpty();
                    } else {
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                    }
                } else if (page == 1) {
                    pageLayout.showError();
                } else {
                    idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluShopMainGluttonEntity>> response) {
                super.onError(response);
                // Only page 1 switches to the error state. A failed later page leaves the rows and
                // currentPage as they were, so the next load-more asks for the same page again.
                if (page == 1) {
                    pageLayout.showError();
                }
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    private void loadNextPage() {
        requestList(currentPage + 1, false);
    }

    /**
     * Rebuilds llChild with one inflated CommentsView row per child comment, each filled by
     * buildCommentItems; a tap runs the tapped item's own onClick.
     */
    private void fillChildComments(LinearLayout llChild, int id, GluShopMainGluttonEntity.CommentsBean bean) {
        llChild.removeAllViews();
        for (int i = 0; i < bean.getChild().size(); i++) {
            View childView = LayoutInflater.from(context).inflate(R.layout.item_post_comment_child, null, false);
            CommentsView commentsView = (CommentsView) childView.findViewById(R.id.commentView);
            List<CommentItem> childList = buildCommentItems(bean.getChild().get(i));
            commentsView.setList(childList);
            commentsView.setOnItemClickListener(new CommentsView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, CommentItem commentItem) {
                    if (commentItem != null) {
                        commentItem.onClick();
                    }
                }
            });
            commentsView.refresh();
            llChild.addView(childView);
        }
    }

    /**
     * Returns a one-element list holding a type-0 item. Content is set only when it is non-empty,
     * and a target user only when to_user_id is positive. Null usernames are replaced with "" on
     * the passed bean itself, so the input is changed.
     */
    public static List<CommentItem> buildCommentItems(GluShopMainGluttonEntity.CommentsBean.ChildCommentsBean comments) {
        List<CommentItem> items = new ArrayList<>();
        CommentItem commentItem = new CommentItem();
        commentItem.setType(0);
        if (!TextUtils.isEmpty(comments.getContent())) {
            commentItem.setContent(comments.getContent());
        }
        if (comments.getTo_user_id() > 0) {
            CommentUser toUser = new CommentUser();
            toUser.setUserId(comments.getTo_user_id());
            if (comments.getTo_username() == null) {
                comments.setTo_username("");
            }
            toUser.setUsername(comments.getTo_username());
            commentItem.setToUser(toUser);
        }
        CommentUser fromUser = new CommentUser();
        fromUser.setUserId(comments.getUser_id());
        if (comments.getUsername() == null) {
            comments.setUsername("");
        }
        fromUser.setUsername(comments.getUsername());
        commentItem.setFromUser(fromUser);
        items.add(commentItem);
        return items;
    }


    /**
     * Delivered on the main thread, because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent eventBusEvent) {
        // Type 109 reloads page 1 with the loading state; type 115 reloads it without that state
        // and scrolls to the top. Both require isDataLoaded, which onCreateView sets after
        // pageLayout and the list exist.
        switch (eventBusEvent.getType()) {
            case 109:
                if (isDataLoaded) {
                    requestList(1, false);
                }
                break;
            case 115:
                if (isDataLoaded) {
                    requestList(1, true);
                }
                break;
        }
    }
}
