/*
 * Shows one menu item of a shop in detail. On start it fetches the shop's menu list for the ids
 * from the launching intent, marks the first entry selected, and then fetches the details for the
 * current menuId. bindDetail spreads those details over text views, two tag flow layouts, a column
 * of images and a map marker. Tapping another entry in the horizontal list swaps menuId and
 * refetches only the details, while the PageLayout around the content switches between loading,
 * empty, error and content states. Phone and address links pass through EasyPermissions before
 * dialing or opening navigation, and every lifecycle callback is forwarded to the MapView.
 */
package com.pack.peopleglutton.ui.glutton.cook;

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
import com.caltezo.cache.DimenUtil;
import com.caltezo.cache.ImageLoader2;
import com.caltezo.cache.MediaScanner;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.NumberUtils;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.glideimageview.util.ScreenUtil;
import com.caltezo.widget.pagelayout.PageLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ShareDialog;
import com.pack.peopleglutton.entity.GluCookDetailEntity;
import com.pack.peopleglutton.entity.GluCookDetailListEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.glutton.navigation.NavigationActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the outcomes of the call request (code 1) and the
 * navigation request (code 2) return through onPermissionsGranted and onPermissionsDenied.
 */
public class GluCookDetailActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * menuId is the item whose details are shown; it starts from the intent extra and is replaced
     * when another list entry is tapped. shopId stays fixed and is sent only with the list
     * request. Both are 0 when the extra is missing.
     */
    private int menuId, shopId;
    private CommonAdapter<GluCookDetailListEntity.ListBean> adapter;

    /**
     * Both tag adapters are built once over the dishes and materials lists below and are refreshed
     * by clearing and refilling those same list objects, so the lists must not be reassigned.
     */
    private TagAdapter<GluCookDetailEntity.DishBean> dishTagAdapter;
    private TagAdapter<GluCookDetailEntity.MaterialBean> materialTagAdapter;

    /**
     * Backs the horizontal list adapter; an isSelect of 1 marks the entry whose check mark is
     * visible.
     */
    private List<GluCookDetailListEntity.ListBean> cookList = new ArrayList<>();

    @BindView(R.id.recyclerview_cook)
    RecyclerView recyclerviewCook;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.ll_cook)
    LinearLayout llCook;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tag_flow_layout_cook_type)
    TagFlowLayout tagFlowLayoutCookType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_dotime)
    TextView tvDotime;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_material)
    LinearLayout llMaterial;
    @BindView(R.id.tag_flow_layout_cook_material)
    TagFlowLayout tagFlowLayoutCookMaterial;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_carpart)
    TextView tvCarpart;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * The map view is bound by Butter Knife but needs its lifecycle calls forwarded by hand, which
     * the overrides below do.
     */
    @BindView(R.id.map_view)
    MapView mapView;

    /**
     * Not bound from the layout; built in initData around llContent.
     */
    PageLayout pageLayout;

    /**
     * Stays null until the first successful detail response, which is why the share button and the
     * address link check it.
     */
    private GluCookDetailEntity detail;
    private List<GluCookDetailEntity.DishBean> dishes = new ArrayList<>();
    private List<GluCookDetailEntity.MaterialBean> materials = new ArrayList<>();

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Context context, int menuId, int shopId) {
        Intent intent = new Intent(context, GluCookDetailActivity.class);
        intent.putExtra("menu_id", menuId);
        intent.putExtra("shop_id", shopId);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_cook_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The map view must receive onCreate with the saved state before initMap calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);

        menuId = getIntent().getIntExtra("menu_id", 0);
        shopId = getIntent().getIntExtra("shop_id", 0);

        initTitleBar();
        // The retry path reloads the whole list, which in turn reloads the details, so it also
        // recovers from a failed detail request.
        pageLayout = new PageLayout.Builder(this)
                .setTarget(llContent)
                .setOnRetryListener(new PageLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadDetailList();
                    }
                })
                .build();

        // The adapters are created before loadDetailList starts, because its callbacks call notify
        // methods on them.
        initCookList();

        initDishTags();
        initMaterialTags();

        loadDetailList();
    }

    /**
     * Each lifecycle override forwards to the MapView after the activity's own handling; the null
     * checks let these run even if the bound field has been cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);

        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    /**
     * The right button does nothing until detail has loaded, and its share icon is only set in
     * bindDetail.
     */
    private void initTitleBar() {
        getTitleBar().setActionType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_IMG);
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (detail != null) {
                    // Only the icon path is turned into a full URL; the title, subtitle and link
                    // are passed as received.
                    ShareDialog shareDialog = new ShareDialog(context, detail.getShare_title(), detail.getShare_sub_title(), ShopConfig.toFullUrl(detail.getShare_icon()), detail.getShare_url());
                    shareDialog.show();
                }
            }
        });
    }

    private void initCookList() {
        recyclerviewCook.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // convert runs on every bind, so listeners and images are reapplied each time a row is
        // recycled.
        adapter = new CommonAdapter<GluCookDetailListEntity.ListBean>(context, R.layout.layout_glu_cookdetail_recyclerview_item, cookList) {
            @Override
            protected void convert(ViewHolder holder, GluCookDetailListEntity.ListBean item, int position) {
                // The listener captures this item and its position. Tapping the entry already
                // shown does nothing. Any other entry takes the selection, and only its details
                // are reloaded, with a dialog, without fetching the list again.
                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (menuId != item.getMenu_id()) {
                            for (GluCookDetailListEntity.ListBean bean : cookList) {
                                bean.setIsSelect(0);
                            }

                            // Example: with three entries and the second tapped, all three are set
                            // to 0, then index 1 is set to 1 and the whole list rebinds, so only
                            // that row shows its check mark.
                            cookList.get(position).setIsSelect(1);
                            adapter.notifyDataSetChanged();

                            menuId = item.getMenu_id();
                            loadDetail(true);
                        }
                    }
                });

                // Entries without a file get no image load.
                if (item.getFile() != null) {
                    ImageLoader2.loadRoundedCornersUrl(mContext, ShopConfig.toFullUrl(item.getFile().getSave_name()), (ImageView) holder.getView(R.id.iv_photo));
                }

                if (item.getIsSelect() == 1) {
                    holder.setVisible(R.id.iv_select, true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }

                holder.setText(R.id.tv_name, item.getName());
            }
        };

        recyclerviewCook.setAdapter(adapter);
    }

    /**
     * Rebuilds llImg from scratch on every call, so switching items does not stack the earlier
     * item's images; detail must be non-null.
     */
    private void showImages() {

        if (detail.getFile() != null && detail.getFile().size() > 0) {
            llImg.setVisibility(View.VISIBLE);
            llImg.removeAllViews();

            for (int i = 0; i < detail.getFile().size(); i++) {
                GluCookDetailEntity.FileBean fileBean = detail.getFile().get(i);
                if (fileBean != null) {

                    ImageView iv = new ImageView(context);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);

                    // index counts the images already added, which is also the order of the
                    // gallery array built from non-null files, so the tapped image opens first even
                    // if null entries were skipped.
                    final int index = llImg.getChildCount();
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<String> files = new ArrayList<>();
                            for (GluCookDetailEntity.FileBean f : detail.getFile()) {
                                if (f != null) {
                                    files.add(ShopConfig.toFullUrl(f.getSave_name()));
                                }
                            }

                            String[] images = new String[files.size()];
                            files.toArray(images);

                            ImageGalleryActivity.start(context, images, index);
                        }
                    });

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each image fills the screen width less 40 dp, and its height follows from
                    // the file's stored size.
                    int width = ScreenUtil.getScreenWidth(context) - DimenUtil.dpToPx(context, 40);
                    int height = fileBean.getHeight();

                    // scale the image to the available width, keeping its aspect ratio
                    if (fileBean.getWidth() != 0) {
                        // Example: on a 1080 px screen where 40 dp is 120 px, the width is 960; a
                        // 600×400 file then gets 400 × 960 / 600 = 640. Multiplying before
                        // dividing keeps integer precision. A width of 0 keeps the raw height.
                        height = (height * width) / fileBean.getWidth();
                    }

                    lp.width = width;
                    lp.height = height;
                    // Leaves a 10 dp gap below each image.
                    lp.bottomMargin = DimenUtil.dpToPx(context, 10);
                    iv.setLayoutParams(lp);

                    // Loads with a placeholder and a corner radius of 5.
                    ImageLoader2.loadRoundedUrlWithPlaceholder(context, ShopConfig.toFullUrl(fileBean.getSave_name()), iv, 5);

                    llImg.addView(iv);
                }
            }

        } else {
            // The previous item's images are not removed here; they stay as hidden children until
            // the next non-empty call clears them.
            llImg.setVisibility(View.GONE);
        }
    }

    /**
     * Dish tags are new TextViews per position, small pills with 7 dp gaps on the right and below,
     * a 20 dp minimum height and 11 sp text.
     */
    private void initDishTags() {
        dishTagAdapter = new TagAdapter<GluCookDetailEntity.DishBean>(dishes) {
            @Override
            public View getView(FlowLayout parent, int position, GluCookDetailEntity.DishBean dishBean) {

                TextView tv = new TextView(context);

                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = DimenUtil.dpToPx(context, 7);
                lp.rightMargin = DimenUtil.dpToPx(context, 7);
                tv.setMinHeight(DimenUtil.dpToPx(context, 20));
                tv.setPadding(DimenUtil.dpToPx(context, 12), 0, DimenUtil.dpToPx(context, 12), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_10dp_radius_bg);
                tv.setTextSize(11);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setText(dishBean.getDish_name());
                tv.setLayoutParams(lp);

                return tv;
            }
        };

        tagFlowLayoutCookType.setAdapter(dishTagAdapter);
    }

    /**
     * Material tags use larger pills than the dish tags: 9 dp gaps, a 26 dp minimum height, 10 sp
     * text and a different background drawable.
     */
    private void initMaterialTags() {
        materialTagAdapter = new TagAdapter<GluCookDetailEntity.MaterialBean>(materials) {
            @Override
            public View getView(FlowLayout parent, int position, GluCookDetailEntity.MaterialBean materialBean) {

                TextView tv = new TextView(context);

                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = DimenUtil.dpToPx(context, 9);
                lp.rightMargin = DimenUtil.dpToPx(context, 9);
                tv.setMinHeight(DimenUtil.dpToPx(context, 26));
                tv.setPadding(DimenUtil.dpToPx(context, 15), 0, DimenUtil.dpToPx(context, 15), 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.shape_f6f6f6_2dp_radius_bg);
                tv.setTextSize(10);
                tv.setTextColor(Color.parseColor("#383838"));
                tv.setText(materialBean.getName());
                tv.setLayoutParams(lp);

                return tv;
            }
        };

        tagFlowLayoutCookMaterial.setAdapter(materialTagAdapter);
    }

    /**
     * Shows the full-page loader and fetches the menu list for menuId and shopId. A non-empty list
     * replaces cookList, selects the first entry and chains into loadDetail without a dialog,
     * because the page loader is still visible. An empty list shows the empty state, and a missing
     * body or data shows the error state.
     */
    private void loadDetailList() {
        pageLayout.showLoading();

        HttpParams params = new HttpParams();
        params.put("menu_id", menuId);
        params.put("shop_id", shopId);

        HttpRequests.postWithContext(context, "http://www.shop-host.example/api/menu/getList", context.hashCode(), params, new JsonCallback<ResponseBean<GluCookDetailListEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluCookDetailListEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getList() != null && response.body().data.getList().size() > 0) {
                        cookList.clear();
                        cookList.addAll(response.body().data.getList());
                        // The details that follow are fetched for the current menuId field, not
                        // read from this entry.
                        cookList.get(0).setIsSelect(1);
                        adapter.notifyDataSetChanged();

                        loadDetail(false);
                    } else {
                        pageLayout.showEmpty();
                    }
                } else {
                    pageLayout.showError();
                }
            }

            // On a request error the page shows its error state, and the server message is toasted
            // only when a body came back.
            @Override
            public void onError(Response<ResponseBean<GluCookDetailListEntity>> response) {
                super.onError(response);
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * showDialog is true for list taps, where the content is already on screen and the page loader
     * is not used; the dialog is dismissed on success and on error.
     */
    private void loadDetail(boolean showDialog) {

        if (showDialog) showLoading();

        HttpParams params = new HttpParams();
        params.put("menu_id", menuId);

        HttpRequests.postWithContext(context, "http://www.shop-host.example/api/menu/info", context.hashCode(), params, new JsonCallback<ResponseBean<GluCookDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GluCookDetailEntity>> response) {

                dismissLoading();

                if (response.body() != null && response.body().data != null) {
                    // The content state is shown before binding, replacing the loader left by
                    // loadDetailList.
                    pageLayout.showContent();

                    detail = response.body().data;
                    bindDetail();
                } else {
                    pageLayout.showError();
                }
            }

            @Override
            public void onError(Response<ResponseBean<GluCookDetailEntity>> response) {
                super.onError(response);
                dismissLoading();
                pageLayout.showError();
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().msg);
                }
            }
        });
    }

    /**
     * Runs again on every item change, so each section replaces, refills or hides what the
     * previous item set; detail must be non-null.
     */
    private void bindDetail() {
        setTitleText(detail.getShop_name());
        // The share icon appears only once details exist, matching the null check in the title bar
        // listener.
        getTitleBar().setRightDrawable(R.mipmap.seller_main_icon_share);
        tvName.setText(detail.getName());

        // With no dishes the flow layout is hidden but the old tags stay in the list; the
        // materials block below follows the same pattern.
        if (detail.getDish() != null && detail.getDish().size() > 0) {
            tagFlowLayoutCookType.setVisibility(View.VISIBLE);
            dishes.clear();
            dishes.addAll(detail.getDish());
            dishTagAdapter.notifyDataChanged();
        } else {
            tagFlowLayoutCookType.setVisibility(View.GONE);
        }

        tvPrice.setText(MediaScanner.formatPrice(detail.getPrice(), true));
        tvDotime.setText(detail.getCook_time());

        showImages();

        tvContent.setText(detail.getDesc());

        if (detail.getMaterial() != null && detail.getMaterial().size() > 0) {
            llMaterial.setVisibility(View.VISIBLE);
            materials.clear();
            materials.addAll(detail.getMaterial());
            materialTagAdapter.notifyDataChanged();
        } else {
            llMaterial.setVisibility(View.GONE);
        }

        // tel is kept in a field because callShop and the permission callback dial it later, after
        // the user has answered the permission dialog.
        tel = detail.getTel();
        // The number serves as both the text and its clickable span, in a fixed highlight colour;
        // taps do nothing when it is empty.
        MediaScanner.setClickableText(tvPhone, 0xFFFFC541, tel, tel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(tel)) {
                    callShop();
                }
            }
        });

        // Appending "" turns the value into a String, so setText shows the number itself instead
        // of treating an int as a string resource id.
        tvCarpart.setText(detail.getParking_num() + "");

        // Built the same way as in navigateToShop, so the displayed address and the navigation
        // destination match.
        String address = detail.getProvince() + detail.getCity() + detail.getArea() + detail.getAddress();
        MediaScanner.setClickableText(tvLocation, 0xFFFFC541, address, address, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail != null) {
                    requestNavigation();
                }
            }
        });

        // Runs last because it reads the coordinates from detail.
        initMap();
    }

    /**
     * Posts an EventBus event with code 107 and then closes this screen.
     */
    @OnClick({R.id.ll_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_more:
                EventBus.post(new EventBusEvent(107));
                closeActivity(context);
                break;
        }
    }

    private String tel;

    /**
     * Both the call and the phone-state permissions are needed. If they are already held, the
     * number is dialed now. Otherwise request code 1 is raised and dialing resumes in
     * onPermissionsGranted.
     */
    private void callShop() {
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            MediaScanner.dialPhone(context, null, tel);
        } else {
            EasyPermissions.requestPermissions(this, "请授予拨打电话权限", 1, perms);
        }
    }

    private void initMap() {
        AMap aMap = mapView.getMap();
        // LatLng takes latitude first, while navigateToShop passes longitude first to
        // NavigationActivity.
        LatLng latLng = new LatLng(NumberUtils.toDouble(detail.getLatitude()), NumberUtils.toDouble(detail.getLongitude()));
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * All five permissions must be held before navigation starts; otherwise request code 2 is
     * raised and navigation resumes from onPermissionsGranted.
     */
    private void requestNavigation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            navigateToShop();
        } else {
            EasyPermissions.requestPermissions(this, "请授予导航相关权限", 2, perms);
        }
    }

    private void navigateToShop() {
        String address = detail.getProvince() + detail.getCity() + detail.getArea() + detail.getAddress();
        NavigationActivity.start(context, NumberUtils.toDouble(detail.getLongitude()), NumberUtils.toDouble(detail.getLatitude()), address);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1 dials once both call permissions are held. Every other code starts navigation.
        if (requestCode == 1) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)) {
                MediaScanner.dialPhone(context, null, tel);
            }
        } else {
            navigateToShop();
        }
    }

    /**
     * Toasts which feature lacks permission. When any permission was permanently denied, the
     * system will no longer prompt for it, so the app settings dialog is shown instead.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            showToast("没有拨打电话权限");
        } else {
            showToast("没有导航相关权限");
        }

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        }
    }

    /**
     * Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
