/*
 * Lets the user type a place keyword, runs paged asynchronous AMap POI searches for it within a
 * city code, and hands a chosen point back to the caller as a result. Each edit of the search box
 * starts a fresh search. A reply fills one of two lists, POI matches in listview or suggested
 * cities in city_listview, or else shows a message in noDataTv. Picking a suggested city swaps
 * cityCode and searches again. Picking a POI, or getting a one-shot device location fix, ends the
 * screen with result code 1111 and longitude, latitude, citycode and myaddr extras. searchSeq and
 * pageIndex are shared between searchPoi and its callbacks to drop stale replies and to track
 * paging.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.caltezo.cache.RegexUtils;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.WkListView;
import com.gyf.barlibrary.ImmersionBar;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.BaseActivity;

import java.util.List;

public class PoiSearchActivity extends BaseActivity {


    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.content_et)
    ClearEditText contentEt;
    @BindView(R.id.my_loaction_tv)
    TextView myLoactionTv;
    @BindView(R.id.title_bar)
    LinearLayout titlebar;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.listview)
    WkListView listview;
    @BindView(R.id.city_listview)
    WkListView city_listview;
    @BindView(R.id.loading_pb)
    ProgressBar loadingPb;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    private PoiResultAdapter poiAdapter;//POI搜索结果
    private SuggestionCityAdapter suggestionAdapter;//返回的建议信息
    private PoiSearch.Query query;
    private String cityCode;
    private String keyword;
    /**
     * Index of the last page shown. A refresh reply resets it to 0 and each successful load-more
     * reply adds one, so the next load-more always asks for pageIndex + 1.
     */
    private int pageIndex = 0;//当前页码 默认第一页：
    /**
     * Counter of refresh searches. Each refresh bumps it, and a reply carrying an older value is
     * ignored; load-more requests reuse the current value, so a refresh started in the meantime
     * voids them too.
     */
    private int searchSeq = 0;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private double longitude;// 经度
    private double latitude;// 纬度

    @Override
    public void initData(Bundle savedInstanceState) {
        // The caller supplies the search area and a position; when the longitude or latitude extra
        // is absent it reads as 0, and cityCode is passed into every query as it stands.
        cityCode = getIntent().getStringExtra("cityCode");
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        setTitleBarVisible(false);
        initImmersionBar();
        contentEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Input is trimmed first, so a box holding only spaces counts as empty. Every
                    // non-empty change restarts at page 0, e.g. typing "a" then "ab" fires two
                    // refresh searches, and the reply for "a" is then dropped by the sequence
                    // check.
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        keyword = s.toString().trim();
                        searchPoi(0, true);
                    } else {
                        // Clearing keyword also makes any reply still in flight return early,
                        // because the callback checks for an empty keyword before touching the
                        // views.
                        keyword = "";
                        loadingPb.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.GONE);
                        city_listview.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        initResultList();
        initSuggestionList();
    }

    //沉浸式状态栏
    private void initImmersionBar() {
        // The bar height is the titlebar_statusbar_height dimension minus the device status bar
        // height, e.g. 73 px minus 24 px gives 49 px.
        int statusView = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(this);
        // Before KitKat the outer layout is resized too, while from KitKat on only the inner bar
        // is. The casts assume titlebarLayout sits in a LinearLayout and titlebar in a
        // RelativeLayout, and they throw ClassCastException if the layout file changes that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((LinearLayout.LayoutParams) titlebarLayout.getLayoutParams()).height = statusView;
        }
        ((RelativeLayout.LayoutParams) titlebar.getLayoutParams()).height = statusView;
    }

    private void initResultList() {
        poiAdapter = new PoiResultAdapter(context);
        // Load-more starts disabled; after that, each successful POI reply decides through
        // setLoadMoreState whether it is offered.
        listview.setLoadEnable(false);
        listview.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one shown without bumping searchSeq, so the
                // reply appends to the list instead of replacing it.
                searchPoi(pageIndex + 1, false);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The adapter is read at position - 1, so list position 1 maps to the first
                    // POI. Any exception from the lookup is caught and printed, and then the
                    // screen stays open.
                    if (poiAdapter.getCount() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("longitude", poiAdapter.getItemAt(position - 1).getLatLonPoint().getLongitude());
                        intent.putExtra("latitude", poiAdapter.getItemAt(position - 1).getLatLonPoint().getLatitude());
                        intent.putExtra("citycode", poiAdapter.getItemAt(position - 1).getCityCode());
                        intent.putExtra("myaddr", poiAdapter.getItemAt(position - 1).getTitle());
                        // Result code 1111 and these four extras are what the caller reads;
                        // locateMyPosition returns the same shape.
                        setResult(1111, intent);
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listview.setAdapter(poiAdapter);
    }

    private void initSuggestionList() {
        suggestionAdapter = new SuggestionCityAdapter(context);
        city_listview.setLoadEnable(false);
        city_listview.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                // Shares pageIndex with the POI list, since each reply shows at most one of the
                // two lists.
                searchPoi(pageIndex + 1, false);
            }
        });
        city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (suggestionAdapter.getCount() > 0) {
                        // Switches the search area to the chosen city and reruns the current
                        // keyword as a fresh page-0 search; the same position - 1 offset applies
                        // here.
                        cityCode = suggestionAdapter.getItemAt(position - 1).getCityCode();
                        searchPoi(0, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        city_listview.setAdapter(suggestionAdapter);
    }

    /**
     * Builds a query for keyword in cityCode at page pageNum, 20 items per page, and sends it
     * asynchronously. When refresh is true it shows the spinner and takes a new sequence number,
     * and a successful reply replaces the list and resets pageIndex; when false, a successful
     * reply appends the page and advances pageIndex.
     */
    private void searchPoi(final int pageNum, final boolean refresh) {
        if (refresh) {
            loadingPb.setVisibility(View.VISIBLE);
        }
        query = new PoiSearch.Query(keyword, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query.setPageNum(pageNum);// 设置查询页码
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(context, query);
        // Example: refreshes numbered 3 and 4 are both in flight. When the reply for 3 arrives,
        // searchSeq is already 4, so that reply is discarded.
        final int seq = refresh ? ++searchSeq : searchSeq;
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                try {
                    // Replies that arrive after the box was emptied, or for a superseded query, are dropped.
                    if (TextUtils.isEmpty(keyword) || seq != searchSeq) {
                        return;
                    }
                    loadingPb.setVisibility(View.GONE);
                    // Code 1000 is handled as success. 1802 shows the error_network text, 1002 the
                    // error_key text, and any other code shows error_other followed by the number,
                    // e.g. "…27".
                    if (resultCode == 1000) {//返回结果成功
                        if (poiResult != null && poiResult.getQuery() != null) {
                            // A page with POIs wins over suggested cities. Suggestions are shown
                            // only when there are no POIs, and the no_result message only when
                            // there are neither.
                            if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                                List<PoiItem> poiItems = poiResult.getPois();
                                if (refresh) {
                                    noDataTv.setVisibility(View.GONE);
                                    city_listview.setVisibility(View.GONE);
                                    listview.setVisibility(View.VISIBLE);
                                    // A refresh resets paging to the first page, then replaces the
                                    // list and scrolls back to the top.
                                    pageIndex = 0;
                                    poiAdapter.setList(poiItems);
                                    listview.smoothScrollToPosition(0);
                                } else {
                                    pageIndex++;
                                    poiAdapter.addList(poiItems);
                                }
                                listview.stopLoadMore();
                                // The received item count and the page size of 20 go to
                                // RegexUtils.hasMorePages, whose answer sets whether the list
                                // keeps offering load-more.
                                listview.setLoadMoreState(RegexUtils.hasMorePages(poiItems.size(), 20), "全部加载完成");
                            } else if (poiResult.getSearchSuggestionCitys() != null && poiResult.getSearchSuggestionCitys().size() > 0) {
                                List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                                if (refresh) {
                                    noDataTv.setVisibility(View.GONE);
                                    listview.setVisibility(View.GONE);
                                    city_listview.setVisibility(View.VISIBLE);
                                    pageIndex = 0;
                                    suggestionAdapter.setKeyword(keyword);
                                    suggestionAdapter.setList(suggestionCities);
                                    city_listview.smoothScrollToPosition(0);
                                } else {
                                    pageIndex++;
                                    suggestionAdapter.addList(suggestionCities);
                                }
                                city_listview.stopLoadMore();
                                // The suggestion list never offers load-more, whatever the count.
                                city_listview.setLoadMoreState(false, "全部加载完成");
                            } else {
                                if (refresh) {
                                    noDataTv.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                    city_listview.setVisibility(View.GONE);
                                    noDataTv.setText(context.getResources().getString(R.string.no_result));
                                } else {
                                    // An empty load-more page only ends paging; the items already
                                    // shown stay in place.
                                    listview.stopLoadMore();
                                    listview.setLoadMoreState(false, "全部加载完成");
                                }
                            }
                        } else {
                            if (refresh) {
                                noDataTv.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                city_listview.setVisibility(View.GONE);
                                noDataTv.setText(context.getResources().getString(R.string.no_result));
                            } else {
                                listview.stopLoadMore();
                                listview.setLoadMoreState(false, "全部加载完成");
                            }
                        }
                    } else if (resultCode == 1802) {
                        // A failed refresh replaces both lists with the message. A failed
                        // load-more keeps the loaded items and shows a toast instead.
                        if (refresh) {
                            noDataTv.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            city_listview.setVisibility(View.GONE);
                            noDataTv.setText(context.getResources().getString(R.string.error_network));
                        } else {
                            listview.stopLoadMore();
                            showToast(context.getResources().getString(R.string.error_network));
                        }
                    } else if (resultCode == 1002) {
                        if (refresh) {
                            noDataTv.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            city_listview.setVisibility(View.GONE);
                            noDataTv.setText(context.getResources().getString(R.string.error_key));
                        } else {
                            listview.stopLoadMore();
                            showToast(context.getResources().getString(R.string.error_key));
                        }
                    } else {
                        if (refresh) {
                            noDataTv.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            city_listview.setVisibility(View.GONE);
                            noDataTv.setText(context.getResources().getString(R.string.error_other) + resultCode);
                        } else {
                            listview.stopLoadMore();
                            showToast(context.getResources().getString(R.string.error_other) + resultCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

            }
        });
        // Only sends the request; all view updates happen in the listener above when AMap answers.
        poiSearch.searchPOIAsyn();
    }

    @OnClick({R.id.back_tv, R.id.my_loaction_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.my_loaction_tv:
                locateMyPosition();
                break;
        }
    }

    /**
     * Gets one device location fix and returns it to the caller under the "我的位置" label. Any
     * earlier client is destroyed first, so at most one client is active.
     */
    private void locateMyPosition() {
        try {
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            // 初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        dismissLoading();
                        // Location is stopped on the first callback, so the 2000 ms interval never
                        // yields a second fix. The loading dialog is dismissed whether or not the
                        // fix succeeded.
                        locationClient.stopLocation();// 停止定位
                        if (aMapLocation != null) {
                            // Error code 0 means success; the result uses the same extras as a POI
                            // pick, with a fixed label as myaddr.
                            if (aMapLocation.getErrorCode() == 0) {//定位成功
                                Intent intent = new Intent();
                                intent.putExtra("longitude", aMapLocation.getLongitude());
                                intent.putExtra("latitude", aMapLocation.getLatitude());
                                intent.putExtra("citycode", aMapLocation.getCityCode());
                                intent.putExtra("myaddr", "我的位置");
                                setResult(1111, intent);
                                onBackPressed();
                            } else {
                                showToast("定位失败");
                            }
                        } else {
                            showToast("定位失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //设置是否返回地址信息
            locationOption.setNeedAddress(true);
            //设置定位请求超时时间，单位毫秒
            locationOption.setHttpTimeOut(10000);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            showLoading("定位中...");
            // The location callback may fire after the screen is closed; earlier clients are
            // released when a new one is created, and the last one in onDestroy below.
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; a client exists only if the location view was tapped at
        // least once.
        if (locationClient != null) {
            locationClient.onDestroy();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poi_search;
    }
}
