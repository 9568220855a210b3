/*
 * Lets a seller pick entries of one of five kinds, chosen by the "type" extra: labels, recommended
 * dishes, recipes, materials or dish styles. Each kind is loaded from the server, can be extended
 * by typing a new entry, and can be returned to the caller as a selection. initData sets the texts
 * for the kind, builds the page wrapper and the tag adapter, then calls loadLabels. labelList,
 * selectedMap (keyed by index in labelList) and the flow layout's selected set are shared by
 * loading, tapping, adding and deleting. Each of these keeps the three in step and reindexes them
 * when an item is inserted or removed. Confirming sorts the picks by position and returns them as
 * the activity result.
 */
package com.pack.peopleglutton.ui.seller.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.eventbus.EventBus;
import com.caltezo.cache.eventbus.EventBusEvent;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.pagelayout.PageLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.LabelEntity;
import com.pack.peopleglutton.helper.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectLabelActivity extends BaseActivity {

    @BindView(R.id.clear_edit_text_addlabel)
    ClearEditText clearEditTextAddlabel;
    @BindView(R.id.ll_addlabel)
    LinearLayout llAddlabel;
    @BindView(R.id.iv_addlabel)
    ImageView ivAddlabel;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tag_flow_layout_mylabel)
    TagFlowLayout tagFlowLayoutMylabel;
    @BindView(R.id.ll_mylabel)
    LinearLayout llMylabel;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;
    @BindView(R.id.content_sv)
    ScrollView contentSv;
    /**
     * Wraps contentSv so it can be swapped for loading and error pages; created in initData before
     * the first loadLabels call, which uses it.
     */
    PageLayout pageLayout;

    /**
     * Read from the "type" extra; values 4, 3, 2 and 1 get their own branches and any other value,
     * including the default 0, takes the last branch. It chooses titles, endpoints, request
     * fields, the id used for matching and the text shown on each tag.
     */
    private int selectType;
    /**
     * Backing list handed to the adapter; it is changed in place, so the adapter sees new contents
     * after notifyDataChanged.
     */
    private List<LabelEntity.ListBean> labelList = new ArrayList<>();
    /**
     * Key is the item's index in labelList, so every insert or removal in labelList must shift
     * these keys to match.
     */
    private Map<Integer, LabelEntity.ListBean> selectedMap = new HashMap<>();
    /**
     * Entries the caller already picked, used to preselect matching tags after loading; may be
     * null.
     */
    private List<LabelEntity.ListBean> selectedLabels;
    private int shopId;
    /**
     * Index of the tag whose delete button was tapped, stored at click time because the delete
     * callback needs it to update labelList and selectedMap.
     */
    private int deletePosition;

    private TagAdapter<LabelEntity.ListBean> tagAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_label;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Falls back to 0 when absent; only sent to the server for type 4.
        shopId = getIntent().getIntExtra("shop_id", 0);
        selectType = getIntent().getIntExtra("type", 0);
        selectedLabels = getIntent().getParcelableArrayListExtra("labelSelectList");

        // Type 4 hides the add row and the tip, so only entries already on the server can be
        // picked.
        if (selectType == 4) {
            setTitleText("推荐菜");
            llAddlabel.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            tvComfirm.setText("选择以上推荐菜");
        } else if (selectType == 3) {
            setTitleText("选择标签");
            clearEditTextAddlabel.setHint("可添加您常用的个性化标签");
            tvComfirm.setText("选择以上标签");
            tvTip.setText("我的标签");
        } else if (selectType == 2) {
            setTitleText("选择菜谱");
            clearEditTextAddlabel.setHint("可添加您常用的个性化菜谱");
            tvComfirm.setText("选择以上菜谱");
            tvTip.setText("我的菜谱");
        } else if (selectType == 1) {
            setTitleText("选择材料");
            clearEditTextAddlabel.setHint("可添加您常用的个性化材料");
            tvComfirm.setText("选择以上材料");
            tvTip.setText("我的材料");
        } else {
            setTitleText("选择菜系");
            clearEditTextAddlabel.setHint("可添加您常用的个性化菜系");
            tvComfirm.setText("选择以上菜系");
            tvTip.setText("我的菜系");
        }
        // Retry on the error page simply reruns loadLabels.
        pageLayout = new PageLayout.Builder(this)
                .initPage(contentSv)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadLabels();
                    }
                }).create();
        // The adapter must exist before loadLabels runs, because its success callback calls
        // tagAdapter.
        initTagAdapter();
        loadLabels();
    }

    private void initTagAdapter() {
        tagAdapter = new TagAdapter<LabelEntity.ListBean>(labelList) {
            @SuppressLint("ResourceType")
            @Override
            public View getView(FlowLayout parent, int position, LabelEntity.ListBean item) {
                // Types 4, 3 and 2 get a plain TextView whose look comes from selector drawables,
                // so it follows the flow layout's own checked state. Types 1 and 0 inflate a
                // layout whose colours come from item.getSelect() and which has a delete button.
                if (selectType == 4 || selectType == 3 || selectType == 2) {
                    TextView contentV = new TextView(context);

                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    // 9dp right and bottom margins give the gap between tags in the flow.
                    marginLayoutParams.bottomMargin = DimenUtil.dp2px(context, 9f);
                    marginLayoutParams.rightMargin = DimenUtil.dp2px(context, 9f);
                    contentV.setMinHeight(DimenUtil.dp2px(context, 26f));
                    contentV.setPadding(DimenUtil.dp2px(context, 15), 0, DimenUtil.dp2px(context, 15), 0);
                    contentV.setGravity(Gravity.CENTER_VERTICAL);
                    contentV.setBackgroundResource(R.drawable.seller_select_label_tagflow_text_bg_selector);
                    contentV.setTextSize(10);
                    contentV.setTextColor(context.getResources().getColorStateList(R.drawable.seller_select_label_tagflow_text_color_selector));
                    if (selectType == 4) {
                        contentV.setText(item.getName());
                    } else if (selectType == 3) {
                        contentV.setText(item.getLabel_name());
                    } else if (selectType == 2) {
                        contentV.setText(item.getName());
                    }
                    contentV.setLayoutParams(marginLayoutParams);

                    return contentV;
                } else {
                    // Material and dish tags can be deleted and show their selection state themselves
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_select_label_tag_item, null);
                    LinearLayout llContent = view.findViewById(R.id.ll_content);
                    TextView contentV = view.findViewById(R.id.text_view);
                    View llyDelete = view.findViewById(R.id.lly_delete);
                    llyDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Position is recorded before the request so the success callback
                            // knows which row to remove.
                            deletePosition = position;
                            deleteLabel(item);
                        }
                    });

                    // Select value 1 draws the highlighted background with white text; any other
                    // value draws the plain one.
                    if (item.getSelect() == 1) {
                        llContent.setBackgroundResource(R.drawable.shape_ffc541_2dp_radius_bg);
                        contentV.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        llContent.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                        contentV.setTextColor(Color.parseColor("#383838"));
                    }
                    if (selectType == 1) {
                        contentV.setText(item.getName());
                    } else {
                        contentV.setText(item.getDish_name());
                    }

                    return view;
                }
            }
        };
        // Toggles the tapped position in selectedMap and mirrors it in the item's select flag. For
        // example, tapping unselected position 2 stores {2: item} and sets select to 1, and
        // tapping it again removes the key and sets 0. Only types 1 and 0 redraw, because only
        // their views read getSelect(). Exceptions are printed, so a failed tap leaves state as it
        // was at the failure.
        tagFlowLayoutMylabel.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                try {
                    if (selectedMap.containsKey(position)) {
                        selectedMap.remove(position);
                        labelList.get(position).setSelect(0);
                    } else {
                        selectedMap.put(position, labelList.get(position));
                        labelList.get(position).setSelect(1);
                    }
                    if (selectType == 1 || selectType == 0) {
                        tagAdapter.notifyDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        tagFlowLayoutMylabel.setAdapter(tagAdapter);
    }

    /**
     * Shows the loading page, picks the endpoint and extra parameters for the current type, then
     * fills labelList from the response.
     */
    private void loadLabels() {
        pageLayout.showLoadingPage();
        String url;
        HttpParams params = new HttpParams();
        if (selectType == 4) {
            url = "http://www.api-server.example/api/menu/getList";
            params.put("shop_id", shopId);
            // Page 1 with a page size of Integer.MAX_VALUE asks for the whole menu of the shop in
            // a single page.
            params.put("page", 1);
            params.put("page_size", Integer.MAX_VALUE);
        } else if (selectType == 3) {
            url = "http://www.api-server.example/api/label/getList";
        } else if (selectType == 2) {
            url = "http://www.api-server.example/api/menu/getList";
            // Recipes are the menu entries filtered by is_activity=1; addLabel sends the same flag
            // so new recipes match this filter.
            params.put("is_activity", 1);
        } else if (selectType == 1) {
            url = "http://www.api-server.example/api/food/getFoodMaterialList";
        } else {
            url = "http://www.api-server.example/api/food/getShopDishList";
        }

        HttpRequests.postWithContext(context, url, context.hashCode(), params, new JsonCallback<ResponseBean<LabelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LabelEntity>> response) {
                // A missing body or data shows the error page; an empty or null list hides the tag
                // area but keeps the content visible.
                if (response.body() != null && response.body().data != null) {
                    pageLayout.hide();
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        llMylabel.setVisibility(View.VISIBLE);
                        labelList.clear();
                        labelList.addAll(response.body().data.getList());
                        // Selection is rebuilt from scratch on each load, so a retry does not keep
                        // stale indexes.
                        selectedMap.clear();
                        if (selectedLabels != null && selectedLabels.size() > 0) {
                            Set<Integer> selectedSets = new HashSet<>();
                            for (LabelEntity.ListBean temp : selectedLabels) {
                                for (int i = 0; i < labelList.size(); i++) {
                                    LabelEntity.ListBean item = labelList.get(i);
                                    // Matches by the id field of the current type, for example
                                    // getM_id for type 1. Each list item with an equal id is
                                    // selected, so duplicate ids in the server list are all
                                    // marked.
                                    if ((selectType == 4 ? temp.getMenu_id() == item.getMenu_id() : (selectType == 3 ? temp.getLabel_id() == item.getLabel_id() : (selectType == 2 ? temp.getMenu_id() == item.getMenu_id() : (selectType == 1 ? temp.getM_id() == item.getM_id() : temp.getDish_id() == item.getDish_id()))))) {
                                        item.setSelect(1);
                                        selectedSets.add(i);
                                        selectedMap.put(i, item);
                                    }
                                }
                            }
                            // Seeds the flow layout's checked state so the selector-based tags of
                            // types 4, 3 and 2 also show as selected.
                            tagAdapter.setSelectedList(selectedSets);
                        }
                        tagAdapter.notifyDataChanged();
                    } else {
                        llMylabel.setVisibility(View.GONE);
                    }
                } else {
                    pageLayout.showErrorPage();
                }
            }

            @Override
            public void onError(Response<ResponseBean<LabelEntity>> response) {
                super.onError(response);
                // Any request failure shows the error page, whose retry reloads; the server
                // message is shown as a toast when a body exists.
                pageLayout.showErrorPage();

                if (response.body() != null)
                    ToastUtils.show(response.body().msg);
            }
        });
    }

    /**
     * Creates a new entry on the server under the field name used by the current type. On success
     * it inserts the entry at the top, already selected, without reloading the list.
     */
    private void addLabel(final String label) {
        showLoading();
        HttpParams params = new HttpParams();
        String url;
        if (selectType == 4) {
            url = "http://www.api-server.example/api/menu/add";
            params.put("name", label);
        } else if (selectType == 3) {
            url = "http://www.api-server.example/api/label/add";
            params.put("label_name", label);
        } else if (selectType == 2) {
            url = "http://www.api-server.example/api/menu/add";
            params.put("name", label);
            params.put("is_activity", 1);
        } else if (selectType == 1) {
            url = "http://www.api-server.example/api/food/addFoodMaterial";
            params.put("name", label);
        } else {
            url = "http://www.api-server.example/api/food/addShopDish";
            params.put("dish_name", label);
        }
        HttpRequests.postWithContext(context, url, context.hashCode(), params, new JsonCallback<ResponseBean<LabelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LabelEntity>> response) {
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    try {
                        clearEditTextAddlabel.setText("");
                        llMylabel.setVisibility(View.VISIBLE);
                        // Builds the local item from the typed text and the id returned by the
                        // server, setting the same id and name fields that loadLabels matching and
                        // getView read for this type.
                        LabelEntity.ListBean listBean = new LabelEntity.ListBean();
                        if (selectType == 4) {
                            listBean.setMenu_id(response.body().data.getMenu_id());
                            listBean.setName(label);
                        } else if (selectType == 3) {
                            listBean.setLabel_id(response.body().data.getLabel_id());
                            listBean.setLabel_name(label);
                        } else if (selectType == 2) {
                            listBean.setMenu_id(response.body().data.getMenu_id());
                            listBean.setName(label);
                        } else if (selectType == 1) {
                            listBean.setM_id(response.body().data.getM_id());
                            listBean.setName(label);
                        } else {
                            listBean.setDish_id(response.body().data.getDish_id());
                            listBean.setDish_name(label);
                        }
                        listBean.setSelect(1);
                        // Inserting at index 0 shifts every existing item by one, so the selection
                        // keys must be rebuilt below.
                        labelList.add(0, listBean);

                        // The new label goes to the top, so earlier selections move down by one
                        Set<Integer> oldSelectedSet = tagFlowLayoutMylabel.getSelectedList();
                        Set<Integer> newSelectedSet = new HashSet<>();
                        newSelectedSet.add(0);

                        selectedMap.clear();
                        if(oldSelectedSet!=null && oldSelectedSet.size()>=0) {
                            for (Integer temp : oldSelectedSet) {
                                newSelectedSet.add(temp + 1);
                                selectedMap.put(temp + 1, labelList.get(temp + 1));
                            }
                        }
                        // The new entry is always selected, in the map as well as in the flow
                        // layout.
                        selectedMap.put(0, listBean);
                        tagAdapter.setSelectedList(newSelectedSet);
                        tagAdapter.notifyDataChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<LabelEntity>> response) {
                super.onError(response);
                dismissLoading();

                if (response.body() != null)
                    ToastUtils.show(response.body().msg);
            }
        });
    }

    /**
     * Only two endpoints exist: type 1 deletes by m_id, and every other type deletes by dish_id.
     */
    private void deleteLabel(final LabelEntity.ListBean item) {
        showLoading();
        HttpParams params = new HttpParams();
        String url;
        if (selectType == 1) {
            url = "http://www.api-server.example/api/food/delFoodMaterial";
            params.put("m_id", item.getM_id());
        } else {
            url = "http://www.api-server.example/api/food/delShopDish";
            params.put("dish_id", item.getDish_id());
        }
        HttpRequests.postWithContext(context, url, context.hashCode(), params, new JsonCallback<ResponseBean<LabelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LabelEntity>> response) {
                dismissLoading();
                if (response.body() != null && response.body().data != null) {
                    try {
                        // Posts event code 119 with the material id or 118 with the dish id, so
                        // event bus subscribers receive the deleted id.
                        if (selectType == 1) {
                            EventBusEntity entity = new EventBusEntity();
                            entity.m_id = item.getM_id();
                            EventBus.post(new EventBusEvent(119, entity));
                        } else {
                            EventBusEntity entity = new EventBusEntity();
                            entity.dish_id = item.getDish_id();
                            EventBus.post(new EventBusEvent(118, entity));
                        }

                        // Removes the deleted row from the selection, then moves every key above
                        // it down by one. For example, selection {1, 3, 5} with position 3 deleted
                        // becomes {1, 4}.
                        selectedMap.remove(deletePosition);
                        labelList.remove(deletePosition);
                        Map<Integer, LabelEntity.ListBean> shiftedMap = new HashMap<>();
                        for (Map.Entry<Integer, LabelEntity.ListBean> entry : selectedMap.entrySet()) {
                            int key = entry.getKey();
                            shiftedMap.put(key > deletePosition ? key - 1 : key, entry.getValue());
                        }
                        selectedMap.clear();
                        selectedMap.putAll(shiftedMap);
                        // The flow layout gets its own copy of the keys rather than a view of the
                        // map.
                        tagAdapter.setSelectedList(new HashSet<>(selectedMap.keySet()));
                        tagAdapter.notifyDataChanged();
                        // Hides the tag area once the last entry is deleted.
                        if (labelList.size() <= 0) {
                            llMylabel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<LabelEntity>> response) {
                super.onError(response);
                dismissLoading();

                if (response.body() != null)
                    ToastUtils.show(response.body().msg);
            }
        });
    }

    @OnClick({R.id.iv_addlabel, R.id.tv_comfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_addlabel:
                try {
                    // Input is trimmed, so text made only of spaces counts as empty and shows a
                    // type-specific toast.
                    String label = clearEditTextAddlabel.getText().toString().trim();
                    if (TextUtils.isEmpty(label)) {
                        if (selectType == 4)
                            showToast("菜谱不能为空");
                        else if (selectType == 3)
                            showToast("标签不能为空");
                        else if (selectType == 2)
                            showToast("菜谱不能为空");
                        else if (selectType == 1)
                            showToast("材料不能为空");
                        else
                            showToast("菜系不能为空");
                        return;
                    }
                    addLabel(label);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_comfirm:
                try {
                    // Confirming with nothing selected only shows a toast and stays on the screen.
                    if (selectedMap.size() <= 0) {
                        if (selectType == 4)
                            showToast("请选择推荐菜");
                        else if (selectType == 3)
                            showToast("请添加或选择标签");
                        else if (selectType == 2)
                            showToast("请添加或选择菜谱");
                        else if (selectType == 1)
                            showToast("请添加或选择材料");
                        else
                            showToast("请添加或选择菜系");
                        return;
                    }

                    // HashMap iteration order is not position order, so entries are sorted by
                    // index to return picks in on-screen order.
                    List<Map.Entry<Integer, LabelEntity.ListBean>> infoIds = new ArrayList<>(selectedMap.entrySet());

                    Collections.sort(infoIds, new Comparator<Map.Entry<Integer, LabelEntity.ListBean>>() {
                        public int compare(Map.Entry<Integer, LabelEntity.ListBean> o1, Map.Entry<Integer, LabelEntity.ListBean> o2) {
                            return (o1.getKey()).compareTo(o2.getKey());
                        }
                    });

                    ArrayList<LabelEntity.ListBean> selectedList = new ArrayList<>();
                    for (Map.Entry<Integer, LabelEntity.ListBean> entry : infoIds) {
                        selectedList.add(entry.getValue());
                    }

                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("selectList", selectedList);
                    // Returns the picks under "selectList" with result code 100, then closes the
                    // screen through onBackPressed.
                    setResult(100, intent);
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
