/*
 * Lets a seller fill in a cookbook form and publish it, either as a new entry or as an edit of the
 * SellerCookDetailEntity passed in the intent. The form holds a name, price, cooking time, cuisine
 * and ingredient tags, a description and up to nine pictures. Tag lists come back from
 * SelectLabelActivity through onActivityResult. Pictures come from the picker and are watermarked
 * by VideoProcessor, using a flag fetched from the server at startup, before they are added to the
 * shared picPaths, pictureFiles and pictureCount state. Publishing runs as a chain: validateInput,
 * a confirm dialog, an STS token request, OSS uploads one file at a time, and finally submitMenu,
 * which posts event 101 and closes the screen.
 */
package com.pack.peopleglutton.ui.seller.release;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caltezo.cache.event.EventBusUtils;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.DateUtils;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.Logger;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.pagelayout.PageLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ConfirmDialog;
import com.pack.peopleglutton.entity.FileEntity;
import com.pack.peopleglutton.entity.LabelEntity;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.entity.STSEntity;
import com.pack.peopleglutton.entity.SellerCookDetailEntity;
import com.pack.peopleglutton.helper.PictureSelectHelper;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.VideoProcessor;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.seller.adapter.CookbookPicAdapter;
import com.pack.peopleglutton.widget.EditTextScrollView;
import com.pack.peopleglutton.widget.ExpandGridView;
import com.caltezo.http.callback.JsonCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own EasyPermissions callback, so the permission result routed through
 * onRequestPermissionsResult reaches onPermissionsGranted and onPermissionsDenied.
 */
public class SellerReleaseCookbookActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_post)
    TextView tvPost;    //发布
    /**
     * Not bound by ButterKnife; it is built in initData around contentSv and switches between
     * loading, error with retry, and the content while the watermark setting loads.
     */
    PageLayout pageLayout;
    @BindView(R.id.clear_edit_text_cook_name)
    ClearEditText clearEditTextCookName;    //菜谱名称
    @BindView(R.id.clear_edit_text_cook_price)
    ClearEditText clearEditTextCookPrice;    //菜谱价格
    @BindView(R.id.clear_edit_text_do_time)
    ClearEditText clearEditTextDoTime;    //制作时间
    @BindView(R.id.tv_add_cook_type)
    TextView tvAddCookType;    //添加菜谱菜系
    @BindView(R.id.tag_flow_layout_cook_type)
    TagFlowLayout tagFlowLayoutCookType;    //菜谱菜系
    @BindView(R.id.tv_add_cook_material)
    TextView tvAddCookMaterial;    //添加菜谱用料
    @BindView(R.id.tag_flow_layout_cook_material)
    TagFlowLayout tagFlowLayoutCookMaterial;    //菜谱用料
    @BindView(R.id.et_content)
    EditText etContent;    //内容
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;    //内容字数
    @BindView(R.id.expandgridview_pic)
    ExpandGridView expandgridviewPic;    //菜谱图片
    @BindView(R.id.ll_cook_type)
    LinearLayout llCookType;
    @BindView(R.id.ll_cook_material)
    LinearLayout llCookMaterial;

    @BindView(R.id.content_sv)
    ScrollView contentSv;    //滚动页面

    @BindView(R.id.parent_content_sv)
    EditTextScrollView parentContentSv;

    /**
     * 编辑菜谱参数的model，为空则进行添加，不为空进行编辑
     */
    private SellerCookDetailEntity cookDetail;

    // 菜谱名称
    private String cookName;
    // 菜谱价格
    private String cookPrice;
    // 制作时间
    private String cookTime;
    // 菜系ids
    private String dishIds;
    // 用料ids
    private String materialIds;
    // 菜谱备注
    private String cookDesc;

    // 添加的菜谱图片，图片集合，初始的时候为空
    private List<String> picPaths = new ArrayList<>();
    /**
     * Pictures from the most recent picker result that passed the size check; it is cleared on
     * every new result and handed to VideoProcessor before being merged into pictureFiles.
     */
    private List<FileEntity> selectedFiles = new ArrayList<>();
    /**
     * Filled by uploadNextFile in picture order with the server-side names, then serialized to
     * JSON as the file parameter of submitMenu; it is cleared at the start of every publish
     * attempt.
     */
    private List<FileEntity> uploadedFiles = new ArrayList<>();
    /**
     * One entry per picture in the form, holding its save name and size; each entry is added with
     * the same save name that goes into picPaths, which is how removePicture finds the entry to
     * drop.
     */
    private List<FileEntity> pictureFiles = new ArrayList<>();
    // 上传的菜系标签
    private ArrayList<LabelEntity.ListBean> selectedTypes = new ArrayList<>();

    // 上传的菜谱用料标签
    private ArrayList<LabelEntity.ListBean> selectedMaterials = new ArrayList<>();

    // 添加图片适配器
    private CookbookPicAdapter picAdapter;
    // 菜系标签类
    private TagAdapter<LabelEntity.ListBean> typeTagAdapter;
    // 菜谱用料标签类
    private TagAdapter<LabelEntity.ListBean> materialTagAdapter;

    // 上传文件的前缀
    private String uploadPrefix;
    // 阿里云客户端
    private OSS ossClient;

    // 标记水印的状态
    private int watermarkFlag = 0;
    /**
     * Upper bound on pictures: the picker limit is maxPictures minus pictureCount, and picPaths
     * keeps the empty add slot only while pictureCount is below this value.
     */
    private final int maxPictures = 9;
    /**
     * Number of real pictures in the form, not counting the empty add slot; fillForm and
     * onWatermarkDone increment it, removePicture decrements it, and validateInput and
     * hasUnsavedInput read it.
     */
    private int pictureCount;
    /**
     * Created on the activity's thread so VideoProcessor callbacks can post UI updates back to it;
     * onDestroy drops any posts still queued.
     */
    private Handler uiHandler = new Handler();

    /**
     * 如果sellerCookDetailEntity为空，则进行添加菜谱，反之则进行编辑菜谱。
     *
     * @param savedInstanceState
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered first so events 118 and 119 can remove tags while the screen is open;
        // onDestroy unregisters it.
        EventBusUtils.register(this);

        // A non-null extra puts the screen into edit mode; submitMenu later uses the same field to
        // choose between the real menu_id and an empty one.
        cookDetail = getIntent().getParcelableExtra("sellerCookDetailEntity");
        if (cookDetail != null) {
            setTitleText( "编辑菜谱");
        } else {
            setTitleText( "添加菜谱");
        }
        // The retry button only re-runs loadWatermarkConfig, because that request is the one whose
        // failure shows the error page.
        pageLayout = new PageLayout.Builder(context).initPage(contentSv).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadWatermarkConfig();
            }
        }).create();
        pageLayout.showLoading();

        clearEditTextCookName.requestFocus();

        // Keeps the price a plain number with at most two decimals by deleting one offending
        // character per pass; each deletion changes the Editable and fires afterTextChanged again,
        // so larger fixes finish over several passes. For example, "." becomes empty, "00" becomes
        // "0", "05" becomes "5" and "1.234" becomes "1.23".
        clearEditTextCookPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String temp = s.toString();
                    // 删除“.”后面超过2位后的数据
                    int posDot = temp.indexOf(".");
                    // Covers both text with no dot and text that starts with a dot; a leading dot
                    // is handled by deleting the last character, so a lone "." leaves the field
                    // empty.
                    if(posDot<=0){
                        if(posDot ==0){
                            s.delete(temp.length()-1, temp.length());
                        }else{
                            try{
                                // Integer.valueOf throws on text it cannot parse, such as a value
                                // too large for an int; the catch then leaves the text as typed.
                                int tempInt = Integer.valueOf(temp);
                                // A run of zeros such as "000" parses to 0 and is cut back to "0".
                                // Otherwise, a parsed value shorter than the text means there is a
                                // leading zero, so "07" (value 7) loses its first character and
                                // becomes "7".
                                if(temp.length()>1&&tempInt==0){
                                    s.delete(1,temp.length());
                                }else if(temp.length()!= (""+tempInt).length()){
                                    s.delete(0,1);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        // Without a dot there is no decimal part to limit.
                        return;
                    }
                    // Counts the digits after the dot: for "12.345" posDot is 2 and 6-2-1 = 3 > 2,
                    // so the character at index 5 is deleted, giving "12.34".
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Both tag adapters and the picture adapter must exist before fillForm runs, because
        // fillForm notifies them after filling their lists.
        initTypeTags();    //初始化标签
        initMaterialTags();    //初始化用料
        parentContentSv.bindScrollViews(contentSv,etContent);
        parentContentSv.setLimitLineCount(3);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live length of the description against 500; this listener only
                // displays the count.
                tvContentNum.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // Seeds picPaths with the single empty add slot; fillForm may then replace it with the
        // saved pictures.
        initPicGrid();    // 初始化图片
        fillForm();

        // Fetches the watermark flag; until the reply arrives, watermarkFlag keeps its default of
        // 0 and the page shows loading.
        loadWatermarkConfig();
        FileUtils.initCacheDirs(context);
    }

    @Override
    protected void onDestroy() {
        // Clears the VideoProcessor callback and any pending handler posts, so a late watermark
        // result cannot touch the views of a destroyed activity.
        EventBusUtils.unregister(this);
        VideoProcessor.getInstance(context).setCallback(null);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 菜系标签初始化
     */
    private void initTypeTags() {
        // 传递已经添加的菜系标签
        typeTagAdapter = new TagAdapter<LabelEntity.ListBean>(selectedTypes) {

            @Override
            public View getView(FlowLayout parent, final int position, LabelEntity.ListBean o) {
                // Each tag view shows the dish name and a delete icon. The click removes the tag
                // at the position captured when the view was built, and the surrounding row is
                // hidden once the list is empty.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_seller_release_cookbook_type_tag_item, null);
                TextView tv = view.findViewById(R.id.tv_tag);
                ImageView iv = view.findViewById(R.id.iv_delete);
                tv.setText(o.getDish_name());

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The catch covers a position that no longer exists in selectedTypes.
                            selectedTypes.remove(position);
                            typeTagAdapter.notifyDataChanged();
                            if(selectedTypes.size()<=0){
                                llCookType.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                return view;
            }
        };
        tagFlowLayoutCookType.setAdapter(typeTagAdapter);
    }

    /**
     * 菜谱用料标签初始化，和菜系标签思路一样
     */
    private void initMaterialTags() {
        materialTagAdapter = new TagAdapter<LabelEntity.ListBean>(selectedMaterials) {

            @Override
            public View getView(FlowLayout parent, final int position, LabelEntity.ListBean o) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_seller_release_cookbook_type_tag_item, null);
                TextView tv = view.findViewById(R.id.tv_tag);
                ImageView iv = view.findViewById(R.id.iv_delete);
                // Uses the same item layout as the cuisine tags, but shows getName and removes the
                // tag from selectedMaterials; the ingredient row is hidden when the list becomes
                // empty.
                tv.setText(o.getName());

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            selectedMaterials.remove(position);
                            materialTagAdapter.notifyDataChanged();
                            if(selectedMaterials.size()<=0){
                                llCookMaterial.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                return view;
            }
        };

        tagFlowLayoutCookMaterial.setAdapter(materialTagAdapter);
    }

    /**
     * 菜谱图片选择栏的初始化
     */
    private void initPicGrid() {
        // The empty string marks the add-picture slot; it is the only entry at this point, so a
        // new form shows just that slot. Later changes to picPaths are followed by
        // notifyDataSetChanged on this adapter.
        picPaths.clear();
        picPaths.add("");
        picAdapter = new CookbookPicAdapter(context, picPaths);
        expandgridviewPic.setAdapter(picAdapter);
    }

    /**
     * 如果进行编辑菜谱，则进行表单的填写
     */
    private void fillForm() {

        // Runs only in edit mode. It copies the entity into the fields and converts its dish and
        // material beans into LabelEntity.ListBean, so they share the tag lists used for new
        // selections.
        if (cookDetail != null) {
            clearEditTextCookName.setText(cookDetail.getName());
            // Puts the cursor at the end of the prefilled name.
            clearEditTextCookName.setSelection(clearEditTextCookName.length());
            // The prefilled price passes through the price watcher just like typed input.
            clearEditTextCookPrice.setText(cookDetail.getPrice());
            clearEditTextDoTime.setText(cookDetail.getCook_time());
            etContent.setText(cookDetail.getDesc());


            selectedTypes.clear();
            if (cookDetail.getDish() != null && cookDetail.getDish().size() > 0) {
                llCookType.setVisibility(View.VISIBLE);
                for (SellerCookDetailEntity.DishBean bean : cookDetail.getDish()) {
                    LabelEntity.ListBean cook = new LabelEntity.ListBean();
                    cook.setDish_id(bean.getDish_id());
                    cook.setDish_name(bean.getDish_name());
                    selectedTypes.add(cook);
                }
                typeTagAdapter.notifyDataChanged();
            }else{
                llCookType.setVisibility(View.GONE);
            }

            selectedMaterials.clear();
            if (cookDetail.getMaterial() != null && cookDetail.getMaterial().size() > 0) {
                llCookMaterial.setVisibility(View.VISIBLE);
                for (SellerCookDetailEntity.MaterialBean bean : cookDetail.getMaterial()) {
                    LabelEntity.ListBean material = new LabelEntity.ListBean();
                    material.setM_id(bean.getM_id());
                    material.setName(bean.getName());
                    selectedMaterials.add(material);
                }
                materialTagAdapter.notifyDataChanged();
            }else{
                llCookMaterial.setVisibility(View.GONE);
            }


            // Saved pictures replace the add slot. Each one increments pictureCount and gets a
            // FileEntity holding its saved name and size, which uploadNextFile later checks with
            // ShopConfig.isDevPath.
            if (cookDetail.getFile() != null && cookDetail.getFile().size() > 0) {
                picPaths.clear();
                pictureFiles.clear();
                for (SellerCookDetailEntity.FileBean bean : cookDetail.getFile()) {
                    pictureCount++;
                    picPaths.add(bean.getSave_name());

                    FileEntity file = new FileEntity();
                    file.setSave_name(bean.getSave_name());
                    file.setWidth(bean.getWidth());
                    file.setHeight(bean.getHeight());
                    pictureFiles.add(file);
                }

                // With 9 saved pictures no add slot is appended; with 3, one empty slot follows
                // them.
                if(pictureCount<maxPictures){
                    picPaths.add("");
                }

                picAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载一个水印的配置
     */
    private void loadWatermarkConfig() {
        // Shown again here because this method also runs from the retry listener.
        pageLayout.showLoading();

        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "http://www.shop.example/api/index/index",
                context.hashCode(), params, new JsonCallback<ResponseBean<PlatformInfoEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {
                        // A missing body or data counts as a failure, so the form stays behind the
                        // error page until a retry succeeds.
                        if (response.body() == null || response.body().data == null) {
                            pageLayout.showError();
                            return;
                        }
                        pageLayout.hide();
                        // Stored for compressSelectedImages, which passes it to watermarkImages.
                        watermarkFlag = response.body().data.getIs_watermark();
                    }

                    @Override
                    public void onError(Response<ResponseBean<PlatformInfoEntity>> response) {
                        super.onError(response);
                        // The server message is shown as a toast only when the error response
                        // still carries a body.
                        pageLayout.showError();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    @OnClick({R.id.tv_post, R.id.tv_add_cook_type, R.id.tv_add_cook_material})
    public void onViewClicked(View view) {
        // Request codes 11 and 22 are matched in onActivityResult to decide which tag list the
        // returned selection replaces.
        switch (view.getId()) {
            // 添加菜谱菜系
            case R.id.tv_add_cook_type:
                Intent intent = new Intent(this, SelectLabelActivity.class);
                // Type 0 asks for cuisines and type 1 for ingredients; the current list is sent so
                // the selector can show what is already chosen.
                intent.putExtra("type", 0);
                //将已经选择的标签传递进去，避免重复选择
                intent.putParcelableArrayListExtra("labelSelectList", selectedTypes);
                launchForResult(intent, 11);
                break;
            // 添加菜谱用料
            case R.id.tv_add_cook_material:
                Intent intent2 = new Intent(this, SelectLabelActivity.class);
                intent2.putExtra("type", 1);
                //将已经选择的标签传递进去，避免重复选择
                intent2.putParcelableArrayListExtra("labelSelectList", selectedMaterials);
                launchForResult(intent2, 22);
                break;
            // 发布菜谱
            case R.id.tv_post:
                // 验证输入的参数信息，确定菜谱发布的时候的参数信息
                if (validateInput()) {
                    //拼装dishIds
                    dishIds = "";
                    // Joins the ids with commas and no trailing separator: ids 3 and 8 give "3,8".
                    // The empty check means a comma is added only before the second and later ids.
                    for (LabelEntity.ListBean bean : selectedTypes) {
                        if (!TextUtils.isEmpty(dishIds)) {
                            dishIds += ",";
                        }
                        dishIds += bean.getDish_id();
                    }

                    //拼装materialIds
                    materialIds = "";
                    // Joins the ingredient ids the same way; a single id 5 gives "5".
                    for (LabelEntity.ListBean bean : selectedMaterials) {
                        if (!TextUtils.isEmpty(materialIds)) {
                            materialIds += ",";
                        }
                        materialIds += bean.getM_id();
                    }

                    // Nothing is uploaded until the user confirms; onYes starts the upload chain
                    // with a fresh STS token.
                    ConfirmDialog dialog = new ConfirmDialog(context)
                            .setTitleText("提示")
                            .setContentText("您是否确认立即提交？")
                            .setNoText("取消")
                            .setYesText("确认")
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onNo() {

                                }

                                @Override
                                public void onYes() {
                                    requestStsToken();
                                }

                                @Override
                                public void onKnow() {

                                }

                                @Override
                                public void onCheckChanged(boolean isChecked) {

                                }
                            });
                    dialog.setMode(1).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求stsToken
     */
    private void requestStsToken() {
        // Starts a publish attempt. The loading overlay stays up through the token request, all
        // uploads and submitMenu, and whichever step ends the chain dismisses it.
        showLoading();
        // Resetting the index and the result list lets a retry after a failed upload start again
        // from the first picture instead of appending duplicates.
        uploadIndex = 0;
        uploadedFiles.clear();

        HttpParams params = new HttpParams();
        HttpRequests.postWithContext(context, "https://www.shop.example/api/oss/sts",
                context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                        // A missing body or data ends the attempt without a message.
                        if (response.body() == null || response.body().data == null) {
                            dismissLoading();
                            return;
                        }
                        // 获取的STS临时凭证后，您可以通过其中的安全令牌（SecurityToken）和临时访问密钥（AccessKeyId和AccessKeySecret）来初始化一个鉴权对象。
                        initOssClient(response.body().data.getAccessKeyId(), response.body().data.getAccessKeySecret(),
                                response.body().data.getSecurityToken(), response.body().data.getEndpoint());
                        // The credentials are used only by the client built just above, so each
                        // publish attempt uploads through a newly created client.
                        uploadNextFile();
                    }

                    @Override
                    public void onError(Response<ResponseBean<STSEntity>> response) {
                        super.onError(response);
                        dismissLoading();
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * 初始化OSS客户端
     */
    private void initOssClient(String accessKeyId, String accessKeySecret, String securityToken, String endpoint) {
        // STS临时授权鉴权
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        // 客户端配置
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时15秒。
        conf.setConnectionTimeout(15*1000);
        // socket超时15秒。
        conf.setSocketTimeout(15*1000);
        // 最大并发请求数5个。
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数2次。
        conf.setMaxErrorRetry(2);

        // Built with the application context. It replaces any client from an earlier attempt and
        // is the client uploadNextFile uses.
        ossClient = new OSSClient(getApplicationContext(),"https://"+endpoint, credentialProvider, conf);

    }

    /**
     * 遍历图片路径，一张一张上传
     */
    private int uploadIndex=0;
    /**
     * Uploads pictureFiles in order, one at a time. Each success appends to uploadedFiles,
     * advances uploadIndex and calls this method again from the callback; once the index passes
     * the last file, submitMenu sends the form. The first failure stops the chain, so the
     * remaining files are not tried.
     */
    private void uploadNextFile(){
        // With no pictures, the chain returns here without calling submitMenu.
        if(pictureFiles==null||pictureFiles.size()<=0){
            return;
        }
        if(uploadIndex>=pictureFiles.size()){
            submitMenu();
            return;
        }
        final FileEntity compressedFile = pictureFiles.get(uploadIndex);
        String path = compressedFile.getSave_name();
        // 已经是服务器上的图片，无需再次上传
        if(ShopConfig.isDevPath(path)){
            compressedFile.setExt(1);
            compressedFile.setSave_name(path);
            uploadedFiles.add(compressedFile);
            uploadIndex++;
            uploadNextFile();
            return;
        }
        final String fileName;
        // The prefix is created once per activity and then reused, so every upload from this
        // screen shares it and names differ only by the 1-based picture index.
        if(TextUtils.isEmpty(uploadPrefix)){
            uploadPrefix = DateUtils.formatTime(System.currentTimeMillis(),"yyyyMMddHHmmss");
        }
        // For example, uploadIndex 2 with a path ending in jpg gives the time prefix followed by
        // _3.jpg, which fString then places under ShopConfig.getDevPathPrefix.
        fileName =  uploadPrefix+"_"+(uploadIndex+1)+"."+FileUtils.getExtension(path);

        final String fString = ShopConfig.getDevPathPrefix()+fileName;

        String uploadPath = path;

        // The object key is fString and the bucket name comes from ShopConfig.getAppTag; the SDK
        // reads the file from the local path.
        PutObjectRequest put = new PutObjectRequest(ShopConfig.getAppTag(), fString, uploadPath);

        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.logError("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // 异步上传时可以设置回调
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.logError("PutObject", "UploadSuccess");

                Logger.logError("ETag", result.getETag());
                Logger.logError("RequestId", result.getRequestId());

                // The same FileEntity object sits in pictureFiles, so its save name there is also
                // replaced by the uploaded key.
                compressedFile.setExt(1);
                compressedFile.setSave_name(fString);
                uploadedFiles.add(compressedFile);
                uploadIndex++;
                uploadNextFile();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Ends the attempt. uploadedFiles keeps the files finished so far until
                // requestStsToken clears it on the next try.
                dismissLoading();
                showToast("操作失败");
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.logError("ErrorCode", serviceException.getErrorCode());
                    Logger.logError("RequestId", serviceException.getRequestId());
                    Logger.logError("HostId", serviceException.getHostId());
                    Logger.logError("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 表单提交后台
     */
    private void submitMenu() {

        // Runs only after every picture has been uploaded or skipped; the text values and joined
        // ids were stored by validateInput and onViewClicked before the confirm dialog appeared.
        HttpParams params = new HttpParams();
        params.put("name", cookName, new boolean[0]);
        params.put("price", cookPrice, new boolean[0]);
        params.put("cook_time", cookTime, new boolean[0]);
        params.put("dish_ids", dishIds, new boolean[0]);
        params.put("material_ids", materialIds, new boolean[0]);
        params.put("desc", cookDesc, new boolean[0]);

        //编辑菜谱时传递id
        if (cookDetail!=null){
            params.put("menu_id", cookDetail.getMenu_id(), new boolean[0]);
        }else{
            params.put("menu_id", "", new boolean[0]);
        }

        /*
         * 选择的文件
         */
        params.put("file", new Gson().toJson(uploadedFiles), new boolean[0]);

        // The file parameter built just above holds uploadedFiles as JSON, with save names and
        // sizes in upload order.
        HttpRequests.postWithContext(context, "http://www.shop.example/api/menu/add",
                context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                        dismissLoading();

                        // A success without data leaves the screen open with the form intact; only
                        // a full response posts event 101 and closes the screen.
                        if (response.body() == null || response.body().data == null) {
                            return;
                        }
                        showToast(response.body().msg);

                        // Event code 101 is posted only after the server accepts the cookbook.
                        EventBusUtils.post(new EventBusEvent(101));

                        closeActivity(context);
                    }

                    @Override
                    public void onError(Response<ResponseBean<STSEntity>> response) {
                        super.onError(response);
                        dismissLoading();

                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Checks the fields in screen order and stops at the first problem, with its own toast. As a
     * side effect it stores the trimmed texts in the fields that submitMenu sends. Pictures are
     * checked through pictureCount, not through pictureFiles.
     */
    private boolean validateInput() {
        cookName = clearEditTextCookName.getText().toString().trim();
        if (TextUtils.isEmpty(cookName)) {
            showToast("请输入菜谱名称");
            return false;
        }

        cookPrice = clearEditTextCookPrice.getText().toString().trim();
        if (TextUtils.isEmpty(cookPrice)) {
            showToast("请输入菜谱价格");
            return false;
        }

        cookTime = clearEditTextDoTime.getText().toString().trim();
        if (TextUtils.isEmpty(cookTime)) {
            showToast("请输入制作时间");
            return false;
        }

        if (selectedTypes == null || selectedTypes.size() <= 0) {
            showToast("请添加菜谱菜系");
            return false;
        }

        if (selectedMaterials == null || selectedMaterials.size() <= 0) {
            showToast("请添加菜谱材料");
            return false;
        }

        cookDesc = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(cookDesc)) {
            showToast("请输入内容");
            return false;
        }

        if (pictureCount <= 0) {
            showToast("请选择菜谱图片");
            return false;
        }

        return true;
    }

    /**
     * Returns true at the first non-empty field or list, checked in the same order as
     * validateInput. It looks only at the current contents, so a prefilled edit form counts as
     * unsaved input too.
     */
    private boolean hasUnsavedInput() {
        cookName = clearEditTextCookName.getText().toString().trim();
        if (!TextUtils.isEmpty(cookName)) {
            return true;
        }
        cookPrice = clearEditTextCookPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(cookPrice)) {
            return true;
        }
        cookTime = clearEditTextDoTime.getText().toString().trim();
        if (!TextUtils.isEmpty(cookTime)) {
            return true;
        }
        if (selectedTypes != null && selectedTypes.size() > 0) {
            return true;
        }
        if (selectedMaterials != null && selectedMaterials.size() > 0) {
            return true;
        }
        cookDesc = etContent.getText().toString().trim();
        if (!TextUtils.isEmpty(cookDesc)) {
            return true;
        }
        if (pictureCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving when anything is filled in; an empty form exits at
        // once.
        if(hasUnsavedInput()){
            ConfirmDialog dialog = new ConfirmDialog(context)
                    .setTitleText("提示")
                    .setContentText("您的菜谱内容还未保存，是否确认退出？")
                    .setNoText("取消")
                    .setYesText("确认")
                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {
                            exitActivity();
                        }

                        @Override
                        public void onKnow() {

                        }

                        @Override
                        public void onCheckChanged(boolean isChecked) {

                        }
                    });
            dialog.setMode(1).show();
        }else{
            exitActivity();
        }

    }

    private void exitActivity(){
        // Calls the base back handling directly, which skips the check in onBackPressed, so
        // confirming does not open the dialog again.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 11 and 22 belong to the label selectors started in onViewClicked, and both accept
        // only result code 100.
        switch (requestCode) {
            case 11:
                if (resultCode == 100 && data != null) {
                    ArrayList<LabelEntity.ListBean> typeList = data.getParcelableArrayListExtra("selectList");
                    // An empty returned list leaves the current tags unchanged; a non-empty one
                    // replaces them completely rather than merging.
                    if (typeList != null && typeList.size() > 0) {
                        llCookType.setVisibility(View.VISIBLE);
                        selectedTypes.clear();
                        selectedTypes.addAll(typeList);
                        typeTagAdapter.notifyDataChanged();
                    }
                }
                break;
            case 22:
                if (resultCode == 100 && data != null) {
                    ArrayList<LabelEntity.ListBean> materialList = data.getParcelableArrayListExtra("selectList");
                    if (materialList != null && materialList.size() > 0) {
                        llCookMaterial.setVisibility(View.VISIBLE);
                        selectedMaterials.clear();
                        selectedMaterials.addAll(materialList);
                        materialTagAdapter.notifyDataChanged();
                    }
                }
                break;
            //选择图片之后返回
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    try{
                        // Builds selectedFiles from this batch only; entries that still lack a
                        // usable width and height after a second read from the file are dropped as
                        // damaged.
                        List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                        if (localMediaList != null && localMediaList.size() > 0) {
                            selectedFiles.clear();
                            for (LocalMedia localMedia : localMediaList) {
                                if (localMedia == null) {
                                    continue;
                                }
                                // The compressed copy is preferred; the original path is used when
                                // there is no compressed path.
                                String path = localMedia.getCompressPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = localMedia.getPath();
                                }
                                //宽高获取失败时从图片文件读取
                                if(localMedia.getWidth()<=0||localMedia.getHeight()<=0){
                                    Map<String,Integer> imgInfo = FileUtils.getImageSize(path);
                                    // The size map is used only when it holds exactly two entries,
                                    // which this code reads as width and height.
                                    if(imgInfo.size()==2){
                                        localMedia.setWidth(imgInfo.get("width"));
                                        localMedia.setHeight(imgInfo.get("height"));
                                    }
                                }
                                if(localMedia.getWidth()<=0||localMedia.getHeight()<=0){
                                    continue;
                                }
                                FileEntity pic = new FileEntity();
                                // This stored path is the value that later goes into picPaths and
                                // pictureFiles.
                                pic.setSave_name(FileUtils.getFilePath(path));
                                pic.setWidth(localMedia.getWidth());
                                pic.setHeight(localMedia.getHeight());
                                selectedFiles.add(pic);
                            }
                            // For example, picking 4 images where 1 has no size sends 3 to
                            // processing and shows the partial-damage toast; picking a single
                            // unusable image shows the single-file toast.
                            if(selectedFiles.size()>0){
                                compressSelectedImages();
                                if(selectedFiles.size()!=localMediaList.size()){
                                    showToast("部分文件已损坏");
                                }
                            }else{
                                if(localMediaList.size()>1){
                                    showToast("文件全部已损坏");
                                }else{
                                    showToast("文件已损坏");
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * 处理选择的图片
     */
    private void compressSelectedImages(){
        // Sets a fresh callback on the processor returned by getInstance before starting; only
        // onFailure and onWatermarkDone do anything for images.
        showLoading("图片处理中...");
        VideoProcessor.getInstance(context).setCallback(new VideoProcessor.VideoCallback() {
            @Override
            public void onFailure() {
                // Posting through uiHandler keeps view changes on the handler's thread, whatever
                // thread the processor calls back on.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onWatermarkDone() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The add slot is removed first so the new pictures land before it, then
                        // re-added at the end only while below maxPictures: with 6 pictures and 3
                        // new ones the count reaches 9 and no slot comes back.
                        if (picPaths.contains("")) {
                            picPaths.remove("");
                        }

                        // Each picture goes into both picPaths and pictureFiles with the same save
                        // name, which keeps the lookup in removePicture working.
                        for (FileEntity file : selectedFiles) {
                            picPaths.add(file.getSave_name());
                            pictureCount++;

                            pictureFiles.add(file);
                        }

                        if(pictureCount<maxPictures){
                            picPaths.add("");
                        }

                        picAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onCompressed(String str) {
            }

            @Override
            public void onCoverReady(String str) {
            }

            @Override
            public void onGifReady(String str) {
            }
        });

        // The watermark flag from loadWatermarkConfig controls the processing; if that request
        // never succeeded, the flag is still 0.
        VideoProcessor.getInstance(context).watermarkImages(selectedFiles, watermarkFlag);
    }

    /**
     * 权限申请
     */
    public void choosePicture(){
        // Request code 2 ties this request to onPermissionsGranted, which opens the picker with
        // the same remaining-slot limit.
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showToast("没有外部存储");
                return;
            }
            // The limit is the number of free slots: with 7 pictures already added, the picker
            // allows 2 more.
            PictureSelectHelper.openImagePickerWithLimit(this,maxPictures-pictureCount);
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写文件和相机权限", 2, perms);
        }
    }

    // 查看大图片
    public void previewPicture(int position) {
        // Drops the empty add slot before building full URLs. The slot is always kept at the end
        // of picPaths, so a position among the real pictures still points to the right image.
        List<String> options = new ArrayList<String>();

        for (String path : picPaths) {
            if (!TextUtils.isEmpty(path)) {
                options.add(ShopConfig.toFullUrl(path));
            }
        }
        String[] files = new String[options.size()];
        options.toArray(files);

        ImageGalleryActivity.start(context, files, position);
    }

    // 图片的移除
    public void removePicture(int index) {
        // Captures the path before removing it, so the matching pictureFiles entry can still be
        // found afterwards.
        try{
            String filename = picPaths.get(index);
            picPaths.remove(index);
            pictureCount--;
            // Adds the slot back when the count drops below maxPictures: going from 9 to 8
            // pictures restores it, while at 5 it is already present.
            if(pictureCount<maxPictures&&!picPaths.contains("")){
                picPaths.add("");
            }
            picAdapter.notifyDataSetChanged();

            // Removes only the first entity with that save name and breaks out at once, so the
            // loop does not continue over the changed list.
            for(FileEntity fileEntity: pictureFiles){
                if(filename.equals(fileEntity.getSave_name())){
                    pictureFiles.remove(fileEntity);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Code 118 removes cuisine tags whose dish_id equals the event entity's, and code 119 removes
     * ingredient tags by m_id; each hides its row when the list empties. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusEvent event) {
        switch (event.getCode()){
            case 118:
                try{
                    if(event.getData()!=null&&event.getData() instanceof EventBusEntity){
                        EventBusEntity entity = (EventBusEntity) event.getData();
                        // An empty list ends the handling early; this break leaves the switch.
                        if(selectedTypes==null||selectedTypes.size()<=0){
                            break;
                        }
                        for(LabelEntity.ListBean bean : selectedTypes){
                            if(bean.getDish_id()==entity.dish_id){
                                selectedTypes.remove(bean);
                                typeTagAdapter.notifyDataChanged();
                                if(selectedTypes.size()<=0){
                                    llCookType.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 119:
                try{
                    if(event.getData()!=null&&event.getData() instanceof EventBusEntity){
                        EventBusEntity entity = (EventBusEntity) event.getData();
                        if(selectedMaterials==null||selectedMaterials.size()<=0){
                            break;
                        }
                        for(LabelEntity.ListBean bean : selectedMaterials){
                            if(bean.getM_id()==entity.m_id){
                                selectedMaterials.remove(bean);
                                materialTagAdapter.notifyDataChanged();
                                if(selectedMaterials.size()<=0){
                                    llCookMaterial.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:break;
        }
    }

    /**
     * 权限申请成功
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request code 2, the one used by choosePicture, opens the picker.
        if (requestCode == 2) {
            PictureSelectHelper.openImagePickerWithLimit(this,maxPictures-pictureCount);
        }
    }

    /**
     * 权限申请失败
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Every denial shows a toast; the settings dialog appears only when a permission can no
        // longer be requested from inside the app.
        showToast("没有读写文件和相机权限");
        // 权限被永久拒绝时跳转设置里面添加
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    /**
     * 重写此方法，加入PermissionCallback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    protected int getLayoutId() {
        // Layout resource for this screen, returned to BaseActivity.
        return R.layout.activity_seller_release_cookbook;
    }
}
