/*
 * Shows a paged list of user comments for a seller's page, inside a sticky-nav pager. onCreateView
 * inflates and caches the root once, binds views, and builds a PageLayout for the loading, empty
 * and error states plus the list adapter. After that, lazyLoad fetches page 1 only once the view
 * exists and the fragment is visible. requestData posts the page number and size: page 1 replaces
 * the list and sets the PageLayout state, later pages append and advance the page counter, and a
 * short page turns load-more off. The retry button, the list footer and EventBus events of type 5
 * or 114 all re-enter requestData; buildChildComments separately turns a child comment bean into a
 * one-item CommentItem list.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.pagelayout.PageLayout;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.caltezo.http.callback.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseFragment2;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.entity.SellerIndexGluttonEntity;
import com.pack.peopleglutton.ui.seller.ReplyActivity;
import com.pack.peopleglutton.ui.seller.adapter.SellerFileGridAdapter;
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

/**
 * 商家主页-->饕餮点评-->用户评论
 */

public class SellerIndexGluttonFragment extends BaseFragment2
{
    /**
     * Cached root, reused on later onCreateView calls, so views, adapter and loaded rows survive
     * the pager recreating this fragment's view.
     */
    private View rootView;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerViewWithFooter idStickynavlayoutInnerscrollview;

    /**
     * The adapter renders dataList directly. requestData mutates that same list and then notifies,
     * so the list must never be replaced by another instance.
     */
    private CommonAdapter<SellerIndexGluttonEntity.ListBean> adapter;
    private List<SellerIndexGluttonEntity.ListBean> dataList = new ArrayList<>();
    /**
     * Last page that returned rows. It is set to 1 on a first-page success and incremented only
     * when a later page returns rows, so an empty or failed next page does not advance it.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Setup runs once per instance. bindViews precedes initView because initView uses the
        // bound views, and isDataLoaded is set before lazyLoad so its guard can pass.
        if (rootView == null)
        {
            // Inflated without a parent; whoever receives the returned view attaches it.
            rootView = inflater.inflate(R.layout.fragment_seller_index_glutton, null);
            bindViews(rootView);
            initView();
            isDataLoaded = true;
            lazyLoad();
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached root may still be attached to the previous container, and adding it again would
        // fail.
        if (parent != null)
        {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Wraps the list to swap in the loading, empty and error pages. It is created in initView, and
     * requestData uses it, so requestData must not run earlier.
     */
    PageLayout pageLayout;

    public void initView()
    {
        // Because rootView is cached, initView runs once per instance and registers once. The
        // matching unregister is in onDestroy, so events still arrive while the view is detached.
        EventBusUtil.register(this);
        pageLayout = new PageLayout.Builder(context)
                .initPage(idStickynavlayoutInnerscrollview)
                .setOnRetryListener(new PageLayout.OnRetryListener()
                {
                    @Override
                    public void onRetry()
                    {
                        // Retry always restarts from page 1; on success that resets page and
                        // replaces the list.
                        requestData(1);
                    }
                }).create();

        idStickynavlayoutInnerscrollview.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<SellerIndexGluttonEntity.ListBean>(context, R.layout.layout_seller_index_glutton_recyclerview_item, dataList)
        {
            // Rows are recycled, so each optional part is explicitly shown or hidden in both
            // branches. Otherwise a reused row would keep the previous item's state.
            @Override
            protected void convert(ViewHolder holder, SellerIndexGluttonEntity.ListBean item, int position)
            {
                //头像
                ImageLoader2.loadAvatarUrl(mContext, ShopConfig.toFullUrl(item.getAvatar()), (ImageView) holder.getView(R.id.iv_photo));
                //用户名
                holder.setText(R.id.tv_name, item.getUsername());


                //时间
                holder.setText(R.id.tv_time, item.getCreate_time());
                //回复
                holder.getView(R.id.tv_huifu).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The listener is replaced on every bind, so a recycled row opens the
                        // reply screen for its current item's comment id.
                        ReplyActivity.start(SellerIndexGluttonFragment.this.getActivity(), item.getShop_comment_id());
                    }
                });

                //内容
                holder.setText(R.id.tv_content, item.getContent());
                //消费
                if (!TextUtils.isEmpty(item.getPrice_per()) && !item.getPrice_per().equals("0"))
                {
                    holder.setVisible(R.id.ll_price, true);
                    holder.setText(R.id.tv_price, MediaScanner.formatPrice(item.getPrice_per(), false));
                }
                else
                {
                    holder.setVisible(R.id.ll_price, false);
                }

                //原评论
                if (item.getReply() != null && !TextUtils.isEmpty(item.getReply().getUsername()))
                {
                    holder.setVisible(R.id.tv_origin, true);
                    // Builds name + two-character marker + space + content. For the name "Amy":
                    // user_length is 3 and userName_length is 5, so the first color covers 0–3,
                    // the second covers 3–5, and the space and content after index 5 keep the
                    // TextView's default color. A null content appends the text "null".
                    String userName = item.getReply().getUsername();
                    int userName_length = userName.length();
                    int user_length = userName_length;
                    userName += "\u56de\u590d";
                    userName_length = userName_length + 2;
                    userName += " " + item.getReply().getContent();

                    SpannableStringBuilder style = new SpannableStringBuilder(userName);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#45B1F5")), 0, user_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前面一半颜色
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A0A0")), user_length, userName_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//后面一半颜色
                    ((TextView) holder.getView(R.id.tv_origin)).setText(style);
                }
                else
                {
                    holder.setVisible(R.id.tv_origin, false);
                }
                //文件
                if (item.getFile_arr() != null && item.getFile_arr().size() > 0)
                {
                    holder.getView(R.id.expandgridview_file).setVisibility(View.VISIBLE);
                    SellerFileGridAdapter adapter = new SellerFileGridAdapter(mContext, item.getFile_arr());
                    ((ExpandGridView) holder.getView(R.id.expandgridview_file)).setAdapter(adapter);
                }
                else
                {
                    holder.getView(R.id.expandgridview_file).setVisibility(View.GONE);
                }
            }
        };
        // Reaching the list footer asks for the page after the last one loaded.
        idStickynavlayoutInnerscrollview.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadNextPage();
            }
        });
        idStickynavlayoutInnerscrollview.setAdapter(adapter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected void lazyLoad()
    {
        // The first load happens only when the view has been built and the fragment is visible,
        // and isInited makes it run once. Later reloads call requestData directly.
        if (!isDataLoaded || !isVisibleToUser)
        {
            return;
        }
        if (isInited)
        {
            return;
        }
        isInited = true;

        requestData(1);
    }

    /**
     * 获取数据
     *
     * @param pageNum 第几页
     */
    private void requestData(final int pageNum)
    {
        // Only the first page shows the full-page loading state; later pages rely on the list
        // footer.
        if (pageNum == 1)
        {
            pageLayout.showLoading();
        }
        HttpParams params = new HttpParams();
        params.put("page", pageNum);
        // The page size is tied to the full-page check in onSuccess. Change both together.
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);

        HttpRequests.postWithContext(context, "http://www.shop.example/api/comment/comment_me_list", context.hashCode(), params, new JsonCallback<ResponseBean<SellerIndexGluttonEntity>>()
        {

            @Override
            public void onSuccess(Response<ResponseBean<SellerIndexGluttonEntity>> response)
            {
                // Outcomes: rows fill the list; no rows show the empty page on page 1 or stop
                // load-more otherwise; a missing body or data shows the error page on page 1 or
                // stops load-more otherwise.
                if (response.body() != null && response.body().data != null)
                {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0)
                    {
                        if (pageNum == 1)
                        {
                            pageLayout.hide();
                            page = 1;
                            dataList.clear();
                        }
                        else
                        {
                            page++;
                        }
                        dataList.addAll(response.body().data.getList());
                        adapter.notifyDataSetChanged();
                        // Load-more stays on only after a full page. With a page size of 10, a
                        // page of 10 rows keeps it on and a page of 7 turns it off.
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                    }
                    else
                    {
                        if (pageNum == 1)
                        {
                            pageLayout.showEmpty();
                        }
                        else
                        {
                            idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                        }
                    }
                }
                else
                {
                    if (pageNum == 1)
                    {
                        pageLayout.showError();
                    }
                    else
                    {
                        idStickynavlayoutInnerscrollview.setLoadMoreEnable(false);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerIndexGluttonEntity>> response)
            {
                // On page 1 this shows the error page. For later pages load-more is left as it
                // was, and a toast appears only when a body with a message came back.
                super.onError(response);
                if (pageNum == 1)
                {
                    pageLayout.showError();
                }
                if (response.body() != null)
                {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * 下一页
     */
    private void loadNextPage()
    {
        // page advances only when a response with rows arrives, so two load-more calls before that
        // response both ask for the same page number.
        requestData(page + 1);
    }

    /**
     * 回复的评论
     */
    private void renderChildComments(LinearLayout parent, int position, SellerIndexGluttonEntity.CommentsBean commentsBean)
    {
        // Cleared first, so calling this again for the same parent rebuilds the child rows instead
        // of adding to them.
        parent.removeAllViews();
        for (int j = 0; j < commentsBean.getChild().size(); j++)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.item_post_comment_child, null, false);
            CommentsView childComment = view.findViewById(R.id.commentView);
            // Each child comment is rendered by its own CommentsView holding a one-item list.
            childComment.setList(buildChildComments(commentsBean.getChild().get(j)));
            childComment.setOnItemClickListener(new CommentsView.OnItemClickListener()
            {
                @Override
                public void onItemClick(int position, CommentItem commentItem)
                {

                    if (commentItem != null)
                    {
                        commentItem.getUser();
                    }
                }
            });
            childComment.notifyDataSetChanged();
            parent.addView(view);
        }

        return;
    }

    /**
     * 构建子评论列表
     */
    public static List<CommentItem> buildChildComments(SellerIndexGluttonEntity.CommentsBean.ChildCommentsBean childCommentsBean)
    {
        List<CommentItem> commentsItem = new ArrayList<CommentItem>();
        CommentItem item = new CommentItem();
        item.setType(0);
        if (!TextUtils.isEmpty(childCommentsBean.getContent()))
        {
            item.setContent(childCommentsBean.getContent());
        }
        if (childCommentsBean.getTo_user_id() > 0)
        {
            CommentUser user = new CommentUser();
            user.setId(childCommentsBean.getTo_user_id());
            if (childCommentsBean.getTo_username() == null)
            {
                childCommentsBean.setTo_username("");
            }
            user.setName(childCommentsBean.getTo_username());
            item.setToUser(user);
        }
        CommentUser user = new CommentUser();
        user.setId(childCommentsBean.getUser_id());
        if (childCommentsBean.getUsername() == null)
        {
            childCommentsBean.setUsername("");
        }
        user.setName(childCommentsBean.getUsername());
        item.setUser(user);
        commentsItem.add(item);
        return commentsItem;
    }

    /**
     * Delivered on the main thread because requestData touches views. Types 5 and 114 reload from
     * page 1, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event)
    {
        int type = event.getType();
        if (type == 5 || type == 114)
        {
            requestData(1);
        }
    }
}
