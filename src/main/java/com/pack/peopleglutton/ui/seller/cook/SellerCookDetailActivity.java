/*
 * Shows one seller menu dish and the seller's other dishes, and lets the seller share, edit or
 * toggle the dish's selling state. initData builds the adapters and a PageLayout around llContent,
 * then loadDetail fetches the dish list and chains into loadInfo, which fills detailEntity and
 * hands off to bindDetail to populate every view, the image column and the map marker. menuId is
 * the shared state: tapping another dish in the horizontal list changes it and reloads the
 * details, and toggleSell posts it as well. Call and navigation taps pass through EasyPermissions,
 * whose callbacks resume the action by request code. An EventBus event with code 101 reruns
 * loadDetail.
 */
package com.pack.peopleglutton.ui.seller.cook;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.caltezo.cache.NumberUtils;
import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.entity.SellerCookDetailEntity;
import com.pack.peopleglutton.entity.SellerCookDetailListEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.glutton.navigation.NavigationActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseCookbookActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides its own views, it forwards lifecycle calls to the AMap MapView and acts as the
 * EasyPermissions callback target for the phone and navigation requests.
 */
public class SellerCookDetailActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Starts from the "menu_id" extra (0 when absent). A tap on another list item replaces it, and
     * loadDetail, loadInfo and toggleSell all post whatever value it holds at call time.
     */
    private int menuId;
    /**
     * Switches llContent between loading, empty, error and content states; its retry action reruns
     * loadDetail.
     */
    PageLayout pageLayout;
    @BindView(R.id.recyclerview_cook)
    RecyclerView recyclerviewCook;
    @BindView(2131297477)
    TextView tvName;
    @BindView(R.id.tag_flow_layout_cook_type)
    TagFlowLayout tagFlowLayoutCookType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_dotime)
    TextView tvDotime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tag_flow_layout_cook_material)
    TagFlowLayout tagFlowLayoutCookMaterial;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    @BindView(R.id.ll_material)
    LinearLayout llMaterial;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_carpart)
    TextView tvCarpart;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.ll_cook)
    LinearLayout llCook;
    @BindView(R.id.ll_more)
    LinearLayout llMore;

    /**
     * Backed by menuList, which is cleared and refilled in place so the adapter keeps pointing at
     * the same list.
     */
    private CommonAdapter<SellerCookDetailListEntity.ListBean> adapter;
    private List<SellerCookDetailListEntity.ListBean> menuList = new ArrayList<>();
    /**
     * Null until the first successful loadInfo. Each click handler checks for null before use, so
     * taps made before the data arrives do nothing.
     */
    private SellerCookDetailEntity detailEntity;

    /**
     * Callers pass the menu id, which initData later reads back under the same "menu_id" key.
     */
    public static void start(Context context,int menuId){
        Intent intent = new Intent(context,SellerCookDetailActivity.class);
        intent.putExtra("menu_id",menuId);
        NavigationUtils.startActivity(context,intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_cook_detail;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // The MapView needs the saved state before getMap is used in bindDetail; onResume,
        // onPause, onSaveInstanceState and onDestroy below forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        // Matched by unregister in onDestroy, so onMessageEvent only fires while this screen
        // exists.
        EventBus.register(this);
        menuId = getIntent().getIntExtra("menu_id",0);
        initTitleBar();
        // The page layout has to exist before loadDetail runs, because loadDetail starts by
        // calling showLoading on it.
        pageLayout = new PageLayout.Builder(this).setTargetView(llContent).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        }).build();
        // The three adapters are set up before the first request, since the response callbacks
        // call notify on them.
        initCookList();
        initDishFlow();
        initMaterialFlow();
        loadDetail();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        if(mapView != null){
            mapView.onDestroy();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null){
            //重新绘制加载地图
            mapView.onResume();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null){
            //暂停地图的绘制
            mapView.onPause();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null){
            //保存地图当前的状态
            mapView.onSaveInstanceState(outState);
        }
    }
    private void initTitleBar() {
        // The share icon only appears once bindDetail sets the right drawable. Until detailEntity
        // is loaded, a tap on this listener is ignored.
        getTitleBar().setActionType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_IMG);
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailEntity != null){
                    // The share icon path is turned into a full URL with ShopConfig.toFullUrl, the
                    // same way every image path on this screen is.
                    new ShareDialog(context,detailEntity.getShare_title(),detailEntity.getShare_sub_title(), ShopConfig.toFullUrl(detailEntity.getShare_icon()),detailEntity.getShare_url()).show();
                }
            }
        });
    }
    private void initCookList() {
        // Horizontal strip of the seller's dishes, one card per entry in menuList.
        recyclerviewCook.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        adapter = new CommonAdapter<SellerCookDetailListEntity.ListBean>(context,R.layout.layout_seller_cookdetail_recyclerview_item,menuList) {
            @Override
            protected void convert(ViewHolder holder, SellerCookDetailListEntity.ListBean listBean, int position) {
                bindItem(holder,listBean,position);
            }
            protected void bindItem(ViewHolder holder, final SellerCookDetailListEntity.ListBean listBean, final int position) {
                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the dish already shown does nothing. Otherwise the flag is
                        // cleared on every item, the tapped one is marked, and menuId is updated
                        // before loadInfo(true), because loadInfo reads menuId when it builds its
                        // request.
                        if(menuId != listBean.getMenu_id()){
                            for (SellerCookDetailListEntity.ListBean bean : menuList){
                                bean.setIsSelect(0);
                            }
                            menuList.get(position).setIsSelect(1);
                            adapter.notifyDataSetChanged();
                            menuId = listBean.getMenu_id();
                            loadInfo(true);
                        }
                    }
                });
                // The photo is loaded only when the item has a file. The rounded-corner loader is
                // used for it.
                if(listBean.getFile() != null){
                    ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(listBean.getFile().getSave_name()),(ImageView) holder.getView(R.id.iv_photo));
                }
                // isSelect 1 shows the check mark, and any other value hides it, so exactly one
                // item is marked after a tap.
                if(listBean.getIsSelect() == 1){
                    holder.setVisible(R.id.iv_select,true);
                }else {
                    holder.setVisible(R.id.iv_select,false);
                }
                holder.setText(R.id.tv_name, listBean.getName());
            }
        };
        recyclerviewCook.setAdapter(adapter);
    }
    /**
     * Rebuilds the image column from detailEntity each time a dish is bound, and hides the column
     * when there are no files.
     */
    private void showImages() {
        if(detailEntity.getFile() != null && detailEntity.getFile().size() > 0){
            llImg.setVisibility(View.VISIBLE);
            // Old images are removed first so that switching dishes does not stack one dish's
            // images under another's.
            llImg.removeAllViews();
            for (int i = 0; i < detailEntity.getFile().size(); i++) {
                final SellerCookDetailEntity.FileBean fileBean = detailEntity.getFile().get(i);
                if(fileBean != null ){
                    final ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The index is taken before addView, so null files leave no gaps. For files
                    // [a, null, b], a gets 0 and b gets 1, which matches the URL list built on
                    // click with nulls skipped.
                    final int position = llImg.getChildCount();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL array is rebuilt from the non-null files at click time. The
                            // gallery index counts the images added before this one, so it lines up
                            // with the tapped image.
                            List<String> urls = new ArrayList<>();
                            for (SellerCookDetailEntity.FileBean bean : detailEntity.getFile()){
                                if (bean != null) {
                                    urls.add(ShopConfig.toFullUrl(bean.getSave_name()));
                                }
                            }
                            String[] arr = new String[urls.size()];
                            urls.toArray(arr);
                            ImageGalleryActivity.start(context,arr,position);
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Images span the screen width minus 40dp and keep the file's aspect ratio.
                    // For a 800x600 file on a 1000px-wide area, the height is 600*1000/800 = 750,
                    // in integer math. A file width of 0 leaves the raw height.
                    int width = ScreenUtil.getScreenWidth(context) - DimenUtil.dp2px(context,40);
                    int height = fileBean.getHeight();
                    if(fileBean.getWidth() != 0){
                        height = fileBean.getHeight()  * width / fileBean.getWidth();
                    }
                    params.width = width;
                    params.height = height;
                    params.bottomMargin = DimenUtil.dp2px(context,10);
                    imageView.setLayoutParams(params);
                    // The final argument 5 is passed to the loader together with a placeholder
                    // while the URL loads.
                    ImageLoader2.loadRoundedUrlWithPlaceholder(context,ShopConfig.toFullUrl(fileBean.getSave_name()),imageView,5);
                    llImg.addView(imageView);
                }
            }
        }else {
            llImg.setVisibility(View.GONE);
        }
    }

    /**
     * The tag adapter holds this list, so bindDetail refills it in place and then calls
     * notifyDataChanged.
     */
    private TagAdapter<SellerCookDetailEntity.DishBean> dishFlowAdapter;
    private List<SellerCookDetailEntity.DishBean> dishList = new ArrayList<>();
    private void initDishFlow() {
        dishFlowAdapter = new TagAdapter<SellerCookDetailEntity.DishBean>(dishList) {
            @Override
            public View getView(FlowLayout parent, int position, SellerCookDetailEntity.DishBean strings) {
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DimenUtil.dp2px(context,7);
                layoutParams.rightMargin = DimenUtil.dp2px(context,7);
                tv.setMinHeight(DimenUtil.dp2px(context,20));
                tv.setPadding(DimenUtil.dp2px(context,12), 0,DimenUtil.dp2px(context,12),0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_10dp_radius_bg);
                tv.setTextSize(11);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setText(strings != null ? strings.getDish_name() : "");
                tv.setLayoutParams(layoutParams);
                return tv;
            }
        };
        tagFlowLayoutCookType.setAdapter(dishFlowAdapter);
    }

    /**
     * Same in-place refill pattern as dishList, for the material chips.
     */
    private TagAdapter<SellerCookDetailEntity.MaterialBean> materialFlowAdapter;
    private List<SellerCookDetailEntity.MaterialBean> materialList = new ArrayList<>();
    private void initMaterialFlow() {
        materialFlowAdapter = new TagAdapter<SellerCookDetailEntity.MaterialBean>(materialList) {
            @Override
            public View getView(FlowLayout parent, int position, SellerCookDetailEntity.MaterialBean strings) {
                TextView tv = new TextView(context);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DimenUtil.dp2px(context,9);
                layoutParams.rightMargin = DimenUtil.dp2px(context,9);
                tv.setMinHeight(DimenUtil.dp2px(context,26));
                tv.setPadding(DimenUtil.dp2px(context,15), 0,DimenUtil.dp2px(context,15),0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                tv.setTextSize(10);
                tv.setTextColor(Color.parseColor("#383838"));
                tv.setText(strings != null ? strings.getName() : "");
                tv.setLayoutParams(layoutParams);
                return tv;
            }
        };
        tagFlowLayoutCookMaterial.setAdapter(materialFlowAdapter);
    }

    /**
     * Posts menuId to fetch the seller's dish list. A non-empty list replaces menuList, marks the
     * first entry as selected and chains into loadInfo(false). An empty list shows the empty page,
     * and a missing body or data shows the error page. The request is tagged with
     * context.hashCode().
     */
    private void loadDetail(){
        pageLayout.showLoading();
        HttpParams params = new HttpParams();
        params.put("menu_id",menuId);
        HttpRequests.postWithContext(context, "https://www.shop.example/api/menu/getList", context.hashCode(), params, new com.caltezo.http.callback.JsonCallback<ResponseBean<SellerCookDetailListEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerCookDetailListEntity>> response) {
                if(response.body() != null && response.body().data != null){
                    if(response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        menuList.clear();
                        menuList.addAll(response.body().data.getList());
                        // The first entry gets the check mark, but menuId is not changed here, so
                        // loadInfo still asks for the id the screen was opened or reloaded with.
                        menuList.get(0).setIsSelect(1);
                        adapter.notifyDataSetChanged();
                        // false skips the loading dialog, because the page layout is already
                        // showing its own loading state.
                        loadInfo(false);
                    }else {
                        pageLayout.showEmpty();
                    }
                }else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerCookDetailListEntity>> response) {
                super.onError(response);
                pageLayout.showError();
                if(response.body() != null){
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }
    /**
     * isShow true shows a dialog, which is used when switching dishes while content is visible.
     * Both callbacks dismiss the dialog, even when it was never shown.
     */
    private void loadInfo(boolean isShow){
        if(isShow) {
            showLoading();
        }
        HttpParams params = new HttpParams();
        params.put("menu_id",menuId);
        HttpRequests.postWithContext(context, "https://www.shop.example/api/menu/info", context.hashCode(), params, new com.caltezo.http.callback.JsonCallback<ResponseBean<SellerCookDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerCookDetailEntity>> response) {
                dismissLoading();
                if(response.body() != null && response.body().data != null){
                    // Content is shown before binding, and detailEntity is replaced only on a
                    // successful response with data.
                    pageLayout.showContent();
                    detailEntity = response.body().data;
                    bindDetail();
                }else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerCookDetailEntity>> response) {
                super.onError(response);
                dismissLoading();
                // A failure swaps the whole content for the error page, whose retry restarts from
                // loadDetail.
                pageLayout.showError();
                if(response.body() != null){
                    ToastUtils.showToast(response.body().msg);
                }

            }
        });
    }

    /**
     * Kept as a field because onPermissionsGranted dials it later, after the permission prompt
     * returns.
     */
    private String tel;
    /**
     * Pushes detailEntity into every view. The title and share icon are set here, so they stay
     * blank until the first successful loadInfo.
     */
    private void bindDetail() {
        setTitleText(detailEntity.getShop_name());
        getTitleBar().setRightDrawable(R.mipmap.seller_main_icon_share);
        tvName.setText(detailEntity.getName());
        // The dish-type chips are hidden when the list is null or empty. Otherwise dishList is
        // replaced and the flow redrawn.
        if(detailEntity.getDish() != null && detailEntity.getDish().size() > 0){
            tagFlowLayoutCookType.setVisibility(View.VISIBLE);
            dishList.clear();
            dishList.addAll(detailEntity.getDish());
            dishFlowAdapter.notifyDataChanged();
        }else {
            tagFlowLayoutCookType.setVisibility(View.GONE);
        }

        // Price text comes from MediaScanner.formatPrice with the flag set to true.
        tvPrice.setText(MediaScanner.formatPrice(detailEntity.getPrice(),true));
        tvDotime.setText(detailEntity.getCook_time());

        showImages();

        tvContent.setText(detailEntity.getDesc());

        // The whole materials section, and not just its flow, is hidden when there are no
        // materials.
        if(detailEntity.getMaterial() != null && detailEntity.getMaterial().size() > 0){
            llMaterial.setVisibility(View.VISIBLE);
            materialList.clear();
            materialList.addAll(detailEntity.getMaterial());
            materialFlowAdapter.notifyDataChanged();
        }else {
            llMaterial.setVisibility(View.GONE);
        }

        tel = detailEntity.getTel();
        // The number is shown in a colored clickable span. An empty number makes the tap do
        // nothing; otherwise the tap goes through the call-permission check.
        MediaScanner.setColoredClickable(tvPhone,0xFFFFC541,tel,tel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(tel)) {
                    callPhone();
                }
            }
        });

        // Concatenating with an empty string turns the value into a String, so setText treats it
        // as text.
        tvCarpart.setText(detailEntity.getParking_num() + "");

        // Province, city, area and address are joined with no separators. openNavigation builds
        // the same string for the navigation screen.
        String location = detailEntity.getProvince() + detailEntity.getCity() + detailEntity.getArea() + detailEntity.getAddress();
        MediaScanner.setColoredClickable(tvLocation,0xFFFFC541,location,location, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailEntity != null){
                    requestNavigation();
                }
            }
        });

        AMap aMap = mapView.getMap();
        // The zoom level 16 is passed straight to the camera. Each bind replaces the marker.
        LatLng currLocation = new LatLng(NumberUtils.parseDouble(detailEntity.getLatitude()),NumberUtils.parseDouble(detailEntity.getLongitude()));
        MarkerOptions mark = new MarkerOptions().position(currLocation);
        // clear removes the previous dish's marker before the new one is added, so only one marker
        // remains.
        aMap.clear();
        aMap.addMarker(mark);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currLocation,16));

        // The button label follows is_sell: the first label when it is 1, the relist label for any
        // other value. toggleSell flips it again after a successful request.
        if(detailEntity.getIs_sell() == 1){
            tvUpDown.setText("下架");
        }else {
            tvUpDown.setText("重新上架");
        }
    }

    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_up_down)
    TextView tvUpDown;
    /**
     * A single ButterKnife handler for the three bottom actions, dispatched by view id.
     */
    @OnClick({R.id.ll_more,R.id.tv_edit, R.id.tv_up_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_more:
                // These static App fields are set before SellerMainActivity is launched.
                App.versionCode = 0;
                App.channelId = 1;
                launch(SellerMainActivity.class);
                break;
            case R.id.tv_edit:
                if(detailEntity != null){
                    Intent intent = new Intent(this,SellerReleaseCookbookActivity.class);
                    // The loaded entity itself goes into the extra under "sellerCookDetailEntity"
                    // for the release screen.
                    intent.putExtra("sellerCookDetailEntity",detailEntity);
                    launch(intent);
                }
                break;
            case R.id.tv_up_down:
                if(detailEntity != null){
                    toggleSell();
                }
                break;
        }
    }
    /**
     * Sends the opposite of the current is_sell for menuId. The local state and label change only
     * when the response has data, so a failed request leaves both as they were.
     */
    private void toggleSell(){
        showLoading();
        HttpParams params = new HttpParams();
        params.put("menu_id",menuId);
        if(detailEntity.getIs_sell() == 1){
            params.put("is_sell",0);
        }else {
            params.put("is_sell",1);
        }
        HttpRequests.postWithContext(context, "https://www.shop.example/api/menu/sell", context.hashCode(), params, new com.caltezo.http.callback.JsonCallback<ResponseBean<SellerCookDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerCookDetailEntity>> response) {
                dismissLoading();
                if(response.body() != null && response.body().data != null) {
                    showToast(response.body().msg);
                    // The flip mirrors the value that was sent: 1 becomes 0 with the relist label,
                    // and anything else becomes 1.
                    if(detailEntity.getIs_sell() == 1){
                        detailEntity.setIs_sell(0);
                        tvUpDown.setText("重新上架");
                    }else {
                        detailEntity.setIs_sell(1);
                        tvUpDown.setText("下架");
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<SellerCookDetailEntity>> response) {
                super.onError(response);
                dismissLoading();
                if(response.body() != null){
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }
    //=======================权限===========================================================

    private void callPhone(){
        // Both CALL_PHONE and READ_PHONE_STATE are required. Request code 1 is what
        // onPermissionsGranted and onPermissionsDenied check to pick the call path.
        String[] perms = {Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE};
        if(EasyPermissions.hasPermissions(this, perms)) {
            MediaScanner.dialPhone(context,null,tel);//调用打电话方法
        } else {
            // 没有权限
            EasyPermissions.requestPermissions(this,"请授予拨打电话权限",1,perms);
        }
    }
    private void requestNavigation() {
        // Five permissions are required before navigation opens. Request code 2 routes the result
        // to the navigation branch of the callbacks.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
        if(EasyPermissions.hasPermissions(this, perms)) {
            openNavigation();//导航
        } else {
            // 没有权限
            EasyPermissions.requestPermissions(this,"请授予导航相关权限",2,perms);
        }
    }
    /**
     * Rebuilds the address string and passes longitude before latitude, the reverse of the LatLng
     * order used for the map marker.
     */
    private void openNavigation(){
        String location = detailEntity.getProvince() + detailEntity.getCity() + detailEntity.getArea() + detailEntity.getAddress();
        NavigationActivity.start(context,NumberUtils.parseDouble(detailEntity.getLongitude()),NumberUtils.parseDouble(detailEntity.getLatitude()),location);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1 dials once both call permissions are held. Any other granted code opens navigation.
        if(requestCode == 1){
            // Permissions are checked again because this callback can fire when only part of the
            // requested set was granted.
            if(EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)) {
                MediaScanner.dialPhone(context,null,tel);//调用打电话方法
            }
        }else {
            openNavigation();
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Code 1 gets the call message, and every other code gets the navigation message.
        if(requestCode == 1){
            showToast("没有拨打电话权限");
        }else {
            showToast("没有导航相关权限");
        }
        // When a permission can no longer be requested, the app settings dialog is offered so the
        // user can grant it there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    //==================EventBus============================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvent event) {
        // Only code 101 is handled, on the main thread, and it reloads the whole page from the
        // dish list down.
        if (event.getCode() == 101) {
            loadDetail();
        }
    }
}
