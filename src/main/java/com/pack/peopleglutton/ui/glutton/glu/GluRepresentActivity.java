/*
 * Shows a two-column staggered list of users for the user id passed in the launch intent, loaded
 * from the server page by page. initData wraps the list in a PageLayout, builds the adapter and
 * requests page 1. The list's load-more callback and the PageLayout retry button both lead back to
 * loadPage, which replaces or appends entries in the shared items list and records the last loaded
 * page in pageNo. Loading, empty and error screens are used only for page 1; a later page that
 * fails or comes back empty just turns load-more off.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.pagelayout.PageLayout;
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener;
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.GluRepresentEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;
import com.pack.peopleglutton.widget.DividerDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GluRepresentActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerViewWithFooter recyclerView;

    private List<GluRepresentEntity.ListBean> items = new ArrayList<>();
    private CommonAdapter<GluRepresentEntity.ListBean> adapter;

    private int userId;

    PageLayout pageLayout;


    /**
     * Puts the user id under the "uid" extra, which initData reads back.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, GluRepresentActivity.class);
        intent.putExtra("uid", userId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_represent;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Falls back to 0 when the extra is absent; the value is sent as the uid request parameter
        // on every page.
        userId = getIntent().getIntExtra("uid", 0);
        setTitleText("代言人");
        // PageLayout swaps the list for loading, empty or error views, and retry always restarts
        // from page 1 so the list is rebuilt rather than appended to.
        pageLayout = new PageLayout.Builder(context).setTarget(recyclerView).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage(1);
            }
        }).build();

        initRecyclerView();
        loadPage(1);
    }

    private void initRecyclerView() {
        // Two columns stacked vertically, so positions 0 and 1 form the first row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_recylerview_5dp_width_5dp_height_divider));

        adapter = new CommonAdapter<GluRepresentEntity.ListBean>(context, R.layout.layout_glu_represent_recyclerview_item, items) {
            @Override
            protected void convert(ViewHolder holder, GluRepresentEntity.ListBean item, int position) {
                bindItem(holder, item, position);
            }

            protected void bindItem(ViewHolder holder, final GluRepresentEntity.ListBean item, int position) {
                // Only the first row of the two-column grid shows the top spacer; every later
                // position hides it, which matters because holders are recycled.
                if (position == 0 || position == 1) {
                    holder.setVisible(R.id.view_space, true);
                } else {
                    holder.setVisible(R.id.view_space, false);
                }

                holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on an entry without a user does nothing; otherwise it opens that
                        // user's center page by uid.
                        if (item.getUser() != null) {
                            GluUserCenterActivity.Launcher.INSTANCE.startNewActivity(mContext, item.getUser().getUid());
                        }
                    }
                });
                if (item.getUser() != null) {
                    ImageLoader2.loadAvatarUrl(mContext, ShopConfig.toFullUrl(item.getUser().getPic()), (ImageView) holder.getView(R.id.iv_photo));
                    holder.setText(R.id.tv_name, item.getUser().getUsername());
                    // Counts are concatenated with an empty string so they are passed as text.
                    holder.setText(R.id.tv_eye, item.getUser().getFocus_num() + "");
                    holder.setText(R.id.tv_fens, item.getUser().getFans_num() + "");
                }
            }
        };

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Runs when the footer is reached and asks for the page after pageNo.
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadPage(final int page) {
        // Later pages load behind the list footer, so only the first page covers the list with the
        // loading view.
        if (page == 1) pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("page_size", ApiService.DEFAULT_PAGE_SIZE);
        params.put("uid", userId);
        HttpRequests.post(context, "http://www.app-server.example/api/endorsement_location/index", context.hashCode(), params, new JsonCallback<ResponseBean<GluRepresentEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluRepresentEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        // Page 1 resets pageNo and clears items, so a retry replaces the list.
                        // Later pages increment pageNo only on a non-empty reply, so a page that
                        // failed is requested again on the next load-more.
                        if (page == 1) {
                            pageLayout.showContent();
                            GluRepresentActivity.this.pageNo = 1;
                            items.clear();
                        } else {
                            GluRepresentActivity.this.pageNo += 1;
                        }
                        items.addAll(response.body().data.getList());
                        adapter.notifyDataSetChanged();
                        // Paging continues only after a full page. For example, with a page size
                        // of 10, a reply of 10 keeps load-more on and a reply of 7 ends it.
                        recyclerView.setLoadMoreEnable(response.body().data.getList().size() == ApiService.DEFAULT_PAGE_SIZE);
                    } else {
                        // An empty list on page 1 means there is nothing to show; on a later page
                        // it means the end was reached.
                        if (page == 1) {
                            pageLayout.showEmpty();
                        } else {
                            recyclerView.setLoadMoreEnable(false);
                        }
                    }
                } else {
                    // A missing body or data is treated as an error on page 1 and as the end of
                    // the list afterwards.
                    if (page == 1) {
                        pageLayout.showError();
                    } else {
                        recyclerView.setLoadMoreEnable(false);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluRepresentEntity>> response) {
                super.onError(response);
                // On a later page an error leaves load-more as it was, so the footer can trigger
                // the same page again.
                if (page == 1) {
                    pageLayout.showError();
                }
                // The server's message is shown only when the error response still carries a body.
                if (response.body() != null) {
                    ToastUtils.show(response.body().msg);
                }
            }
        });
    }

    private void loadNextPage() {
        // pageNo holds the last page that loaded successfully, so this requests the following one.
        loadPage(pageNo + 1);
    }
}
