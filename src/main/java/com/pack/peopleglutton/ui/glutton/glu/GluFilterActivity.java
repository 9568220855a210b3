/*
 * Lets the user pick at most one gender and one hot label, then returns the choice through the
 * event bus. loadFilters builds two groups in filterList: a local "性别" group with "男" and "女", and
 * a "热门标签" group holding the server's list, and pre-selects the entries that match the sex and
 * label the screen was started with. The selection is kept twice: as isSelect flags on the items,
 * which decide the preselection when a row is rebound, and in selectedLabels, which maps a group
 * name to the chosen label name. Reset clears both, and confirm reads only the map, turns it into
 * a sex code and a label, posts the result and closes.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.ActivityUtils;
import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusUtil;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.pagelayout.PageLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.FliterEntity;
import com.pack.peopleglutton.helper.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GluFilterActivity extends BaseActivity {

    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;
    @BindView(R.id.recycler_view_fliter)
    RecyclerView recyclerViewFliter;
    @BindView(R.id.view_fliter_space)
    View viewFliterSpace;

    /**
     * Wraps the recycler view; it is created in initData before loadFilters first uses it.
     */
    PageLayout pageLayout;

    /**
     * After a successful load, index 0 holds the gender group and index 1 the hot-label group; the
     * adapter holds this same list.
     */
    private List<FliterEntity.ListBeanX> filterList = new ArrayList<>();
    private CommonAdapter<FliterEntity.ListBeanX> adapter;

    /**
     * Maps a group name to the label name chosen in it, with "" meaning nothing is chosen. It
     * stays null until the first preselection or tap creates it.
     */
    private Map<String, String> selectedLabels;

    /**
     * 1 pre-selects "男" and 2 pre-selects "女"; any other value pre-selects neither.
     */
    private int sex;
    private String label;

    /**
     * Needs an Activity so that the a5 enter animation can be applied right after startActivity.
     */
    public static void start(Activity context, int sex, String label) {
        Intent intent = new Intent(context, GluFilterActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("label", label);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.a5, 0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sex = getIntent().getIntExtra("sex", 0);
        label = getIntent().getStringExtra("label");

        // The title bar is hidden, and viewTop is sized to the status bar height in
        // initImmersionBar instead.
        setTitleBarVisible(false);
        pageLayout = new PageLayout.Builder(context)
                .initPage(recyclerViewFliter)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadFilters();
                    }
                })
                .create();
        initImmersionBar();
        initFilterList();
        loadFilters();
    }

    private void initImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            // Changes the existing LayoutParams object in place rather than setting a new one.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
            layoutParams.height = statusBarHeight;
        }
    }

    private void initFilterList() {
        recyclerViewFliter.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<FliterEntity.ListBeanX>(context, R.layout.layout_glu_fliter_recyclerview_item, filterList) {
            @Override
            protected void convert(ViewHolder holder, FliterEntity.ListBeanX listBeanX, int position) {
                bindItem(holder, listBeanX, position);
            }

            // view_space is shown only above the first group.
            protected void bindItem(ViewHolder holder, final FliterEntity.ListBeanX data, final int position) {
                if (position == 0) {
                    holder.getView(R.id.view_space).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.view_space).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_name, data.getName());

                TagFlowLayout flowLayout = holder.getView(R.id.tag_flowlayout);
                if (data.getList() != null && data.getList().size() > 0) {
                    flowLayout.setVisibility(View.VISIBLE);
                    // A new TagAdapter is created each time a row is bound, so its preselection
                    // always comes from the current isSelect flags.
                    final TagAdapter<FliterEntity.ListBeanX.ListBean> flowAdapter = new TagAdapter<FliterEntity.ListBeanX.ListBean>(data.getList()) {
                        @Override
                        public View getView(FlowLayout parent, int position, FliterEntity.ListBeanX.ListBean item) {
                            TextView tv = new TextView(mContext);
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                            lp.bottomMargin = DimenUtil.dp2px(mContext, 14.0f);
                            lp.rightMargin = DimenUtil.dp2px(mContext, 14.0f);
                            tv.setMinWidth(DimenUtil.dp2px(mContext, 102.0f));
                            tv.setMinHeight(DimenUtil.dp2px(mContext, 26.0f));
                            tv.setPadding(DimenUtil.dp2px(mContext, 5.0f), DimenUtil.dp2px(mContext, 5.0f), DimenUtil.dp2px(mContext, 5.0f), DimenUtil.dp2px(mContext, 5.0f));
                            tv.setGravity(Gravity.CENTER);
                            tv.setBackgroundResource(R.drawable.selector_glu_filter_tagflow_text_bg);
                            tv.setTextSize(11);
                            tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.selector_glu_filter_tagflow_text_color));
                            tv.setText(item.getLabel_name());
                            tv.setLayoutParams(lp);
                            return tv;
                        }
                    };
                    // Pre-selects only the first flagged item; the break keeps the selection to a
                    // single tag per group.
                    for (int i = 0; i < data.getList().size(); i++) {
                        if (data.getList().get(i).isSelect == 1) {
                            flowAdapter.setSelectedList(i);
                            break;
                        }
                    }
                    flowLayout.setAdapter(flowAdapter);
                    flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int index, FlowLayout parent) {
                            // Clears every flag in the group first, so at most one item in a group
                            // is ever flagged.
                            for (FliterEntity.ListBeanX.ListBean listBean : data.getList()) {
                                listBean.isSelect = 0;
                            }
                            FliterEntity.ListBeanX.ListBean listBean = data.getList().get(index);
                            if (selectedLabels == null) {
                                selectedLabels = new HashMap<>();
                            }
                            // The tapped name is looked up among all the map's values. If it is
                            // found, the group's entry becomes "" and the item is unselected;
                            // otherwise it becomes the group's choice. Example: with {性别:男},
                            // tapping 男 gives {性别:""}, and tapping 女 gives {性别:女}.
                            if (selectedLabels.containsValue(listBean.getLabel_name())) {
                                selectedLabels.put(data.getName(), "");
                                listBean.isSelect = 0;
                            } else {
                                selectedLabels.put(data.getName(), listBean.getLabel_name());
                                listBean.isSelect = 1;
                            }
                            return true;
                        }
                    });
                } else {
                    flowLayout.setVisibility(View.GONE);
                }
            }
        };
        recyclerViewFliter.setAdapter(adapter);
    }

    private void loadFilters() {
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        // Sends no parameters; the response data is a single group whose list holds the hot
        // labels.
        HttpRequests.postWithContext(context, "http://www.demo-host.example/api/label/hot", context.hashCode(), params, new JsonCallback<ResponseBean<FliterEntity.ListBeanX>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FliterEntity.ListBeanX>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        pageLayout.hide();
                        // The list is cleared before it is rebuilt so that a retry does not append
                        // the groups a second time.
                        filterList.clear();

                        // The gender group is built locally, and its group name is the key used in
                        // selectedLabels.
                        FliterEntity.ListBeanX listBeanX = new FliterEntity.ListBeanX();
                        listBeanX.setName("性别");
                        List<FliterEntity.ListBeanX.ListBean> sexList = new ArrayList<>();

                        FliterEntity.ListBeanX.ListBean sexManBean = new FliterEntity.ListBeanX.ListBean();
                        sexManBean.setLabel_name("男");
                        // The start-up sex pre-selects its item and records it in the map, so
                        // confirming without any tap returns the same sex.
                        if (sex == 1) {
                            sexManBean.isSelect = 1;
                            if (selectedLabels == null) {
                                selectedLabels = new HashMap<>();
                            }
                            selectedLabels.put(listBeanX.getName(), sexManBean.getLabel_name());
                        }
                        sexList.add(sexManBean);

                        FliterEntity.ListBeanX.ListBean sexWomenBean = new FliterEntity.ListBeanX.ListBean();
                        sexWomenBean.setLabel_name("女");
                        if (sex == 2) {
                            sexWomenBean.isSelect = 1;
                            if (selectedLabels == null) {
                                selectedLabels = new HashMap<>();
                            }
                            selectedLabels.put(listBeanX.getName(), sexWomenBean.getLabel_name());
                        }
                        sexList.add(sexWomenBean);

                        listBeanX.setList(sexList);
                        filterList.add(listBeanX);

                        FliterEntity.ListBeanX listBeanX1 = new FliterEntity.ListBeanX();
                        listBeanX1.setName("热门标签");
                        // Only the first label equal to the start-up label is pre-selected. A null
                        // label never matches, and null or empty names are skipped when matching
                        // but are still kept in the list below.
                        for (FliterEntity.ListBeanX.ListBean fliterListBean : response.body().data.getList()) {
                            if (fliterListBean != null && !TextUtils.isEmpty(fliterListBean.getLabel_name())) {
                                if (fliterListBean.getLabel_name().equals(label)) {
                                    if (selectedLabels == null) {
                                        selectedLabels = new HashMap<>();
                                    }
                                    selectedLabels.put(listBeanX1.getName(), fliterListBean.getLabel_name());
                                    fliterListBean.isSelect = 1;
                                    break;
                                }
                            }
                        }
                        listBeanX1.setList(response.body().data.getList());
                        filterList.add(listBeanX1);

                        adapter.notifyDataSetChanged();
                    } else {
                        // A data object with an empty or null list shows the empty page along with
                        // the server message.
                        pageLayout.showEmpty();
                        ToastUtils.showToast(response.body().msg);
                    }
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<FliterEntity.ListBeanX>> response) {
                super.onError(response);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    @OnClick({R.id.view_fliter_space, R.id.tv_reset, R.id.tv_comfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the space outside the panel closes the screen without posting anything.
            case R.id.view_fliter_space:
                closeWithTransition();
                break;
            case R.id.tv_reset:
                // Clears the map and every flag, then rebinds so that each row's TagAdapter is
                // rebuilt with nothing selected; the screen stays open.
                if (filterList != null && filterList.size() > 0) {
                    if (selectedLabels != null) {
                        selectedLabels.clear();
                    }
                    for (FliterEntity.ListBeanX filer : filterList) {
                        if (filer.getList() != null) {
                            for (FliterEntity.ListBeanX.ListBean listBean : filer.getList()) {
                                listBean.isSelect = 0;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_comfirm:
                if (filterList != null && filterList.size() > 0) {
                    // These locals hide the fields; if nothing was chosen, the result is sex 0 and
                    // label "".
                    int sex = 0;
                    String label = "";
                    if (selectedLabels != null) {
                        Set<Map.Entry<String, String>> entries = selectedLabels.entrySet();
                        // "男" gives 1, "女" gives 2, and any other non-empty value becomes the
                        // label. For example, {性别:女, 热门标签:X} gives sex 2 and label X, and empty
                        // values are ignored.
                        for (Map.Entry<String, String> entry : entries) {
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                if ("男".equals(entry.getValue())) {
                                    sex = 1;
                                } else if ("女".equals(entry.getValue())) {
                                    sex = 2;
                                } else {
                                    label = entry.getValue();
                                }
                            }
                        }
                    }
                    EventBusEntity eventBusEntity = new EventBusEntity();
                    eventBusEntity.sex = sex;
                    eventBusEntity.label = label;
                    // Posts the result under event code 106 and then closes.
                    EventBusUtil.post(new EventBusEvent(106, eventBusEntity));
                    closeWithTransition();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same close path so that the exit animation matches.
        closeWithTransition();
    }

    /**
     * Hides the soft keyboard before finishing, then applies the a3 exit animation.
     */
    private void closeWithTransition() {
        ActivityUtils.hideSoftInput(this);
        finish();
        overridePendingTransition(0, R.anim.a3);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain view_top, tv_reset, tv_comfirm, recycler_view_fliter and
        // view_fliter_space for the bindings and click handlers.
        return R.layout.activity_glu_filter;
    }
}
