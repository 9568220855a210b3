/*
 * Second step of publishing a work. The user chooses whether the work is pinned, may link a shop
 * and must pick at least one label. Confirming the post then fetches temporary storage
 * credentials, uploads the local files one after another to object storage, and sends the work
 * with the uploaded file list to the server. The previous screen supplies the text, file list,
 * location, watermark flag and the video logo, cover and gif paths as intent extras. uploadFiles
 * handles one file per call and calls itself again from the upload callback; it shares
 * uploadIndex, uploadedFiles and fileNamePrefix with the other steps. publishWork runs only once
 * the index passes the last file.
 */
package com.pack.peopleglutton.ui.glutton.release;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caltezo.cache.DateUtils;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.Logger;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.dialog.ConfirmDialog;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.entity.FileEntity;
import com.pack.peopleglutton.entity.GluProductDetailEntity;
import com.pack.peopleglutton.entity.LabelEntity;
import com.pack.peopleglutton.entity.STSEntity;
import com.pack.peopleglutton.ui.seller.release.SelectLabelActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GluReleaseNextActivity extends BaseActivity {
    @BindView(R.id.tv_top_yes)
    TextView tvTopYes;
    @BindView(R.id.tv_top_no)
    TextView tvTopNo;
    @BindView(R.id.tv_connect_shop)
    TextView tvConnectShop;
    @BindView(R.id.ll_connect_shop)
    LinearLayout llConnectShop;
    @BindView(R.id.tv_add_sign)
    TextView tvAddSign;
    @BindView(R.id.tag_flow_layout_sign)
    TagFlowLayout tagFlowLayoutSign;
    @BindView(R.id.ll_sign)
    LinearLayout llSign;
    @BindView(R.id.tv_post)
    TextView tvPost;

    /**
     * The tag adapter reads this list directly, so changing it and then calling notifyDataChanged
     * is what updates the tags. It is also sent to the label picker and replaced by the picker's
     * result.
     */
    private ArrayList<LabelEntity.ListBean> labels = new ArrayList<>();
    private TagAdapter<LabelEntity.ListBean> tagAdapter;
    private String connectShopName;
    /**
     * Comma-joined label ids, rebuilt on each post tap before the confirm dialog appears.
     */
    private String labelIds;
    /**
     * Set from the shop picker result; sent as shop_id, so a value of 0 means no shop is linked.
     */
    private int shopId = 0;//默认未关联店铺
    /**
     * 1 when pinned, 0 otherwise; the tap handlers keep this in step with the button styles, and
     * it is sent as is_top.
     */
    private int isTop = 0;
    /**
     * Non-null only when the previous screen passed a work to edit; it selects the title and
     * supplies work_id.
     */
    private GluProductDetailEntity productDetail;

    private OSS ossClient;
    /**
     * Position in files of the file currently being handled. It advances only when a file is
     * skipped or its upload succeeds.
     */
    private int uploadIndex = 0;
    /**
     * Entries are changed in place during upload: save_name is replaced by the object name and put
     * back on failure.
     */
    private ArrayList<FileEntity> files;
    /**
     * Set from the current time the first time it is needed, so every file in a post, and any
     * retry, shares this prefix.
     */
    private String fileNamePrefix;
    /**
     * Kept in upload order and serialized to JSON as the file parameter of the publish request.
     */
    private List<FileEntity> uploadedFiles = new ArrayList<>();//阿里云上传成功后的文件数据

    private double longitude;
    private double latitude;
    /**
     * uploadFiles calls equals on these three paths, so they need to be non-null when a post
     * starts.
     */
    private String videoLogoPath = "";
    private String videoCoverPath = "";
    private String videoGifPath = "";
    /**
     * 1 when the previous screen chose re-compression with a watermark; this changes the object
     * name given to the logo file.
     */
    private int watermarkFlag = 0;
    private String contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_release_next;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        productDetail = getIntent().getParcelableExtra("gluProductDetailEntity");
        files = getIntent().getParcelableArrayListExtra("fileNameList");
        contentText = getIntent().getStringExtra("content");
        videoLogoPath = getIntent().getStringExtra("videoLogoPath");
        videoCoverPath = getIntent().getStringExtra("videoCoverPath");
        videoGifPath = getIntent().getStringExtra("videoGifPath");
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        watermarkFlag = getIntent().getIntExtra("is_watermark", 0);

        // An edit passes the existing work, which sets this title and later makes publishWork send
        // its id as work_id.
        if (productDetail != null) {
            setTitleText("编辑作品");
        } else {
            setTitleText("发布作品");
        }
        initLabelTags();
        loadEditData();
    }

    private void initLabelTags() {
        //标签初始化
        tagAdapter = new TagAdapter<LabelEntity.ListBean>(labels) {
            @Override
            public View getView(FlowLayout parent, final int position, LabelEntity.ListBean t) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_seller_release_cookbook_type_tag_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_text);
                ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
                textView.setText(t.getLabel_name());
                // Removes the item by the position captured when this tag view was built, then
                // refreshes the layout from labels. The label section hides once the last tag is
                // removed.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            labels.remove(position);
                            tagAdapter.notifyDataChanged();
                            if (labels.size() <= 0) {
                                llSign.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return view;
            }
        };
        tagFlowLayoutSign.setAdapter(tagAdapter);
    }

    private void loadEditData() {
        if (productDetail != null) {
        }
    }

    @OnClick({R.id.tv_top_yes, R.id.tv_top_no, R.id.ll_connect_shop, R.id.tv_add_sign, R.id.tv_post})
    public void onViewClicked(View view) {
        // All five bound views come here.
        switch (view.getId()) {
            case R.id.tv_top_yes:
                // Restyling is skipped when this state is already chosen; both branches leave the
                // two buttons in opposite styles.
                if (isTop != 1) {
                    isTop = 1;
                    tvTopYes.setBackgroundResource(R.drawable.shape_ffc541_12dp_radius_bg);
                    tvTopYes.setTextColor(Color.parseColor("#ffffff"));
                    tvTopNo.setBackgroundResource(R.drawable.shape_f3f3f3_12dp_radius_bg);
                    tvTopNo.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.tv_top_no:
                if (isTop != 0) {
                    isTop = 0;
                    tvTopNo.setBackgroundResource(R.drawable.shape_ffc541_12dp_radius_bg);
                    tvTopNo.setTextColor(Color.parseColor("#ffffff"));
                    tvTopYes.setBackgroundResource(R.drawable.shape_f3f3f3_12dp_radius_bg);
                    tvTopYes.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.ll_connect_shop:
                //关联店铺
                launchForResult(new Intent(this, GluSearchShopActivity.class), 22);
                break;
            case R.id.tv_add_sign:
                //添加标签
                Intent intent = new Intent(this, SelectLabelActivity.class);
                intent.putExtra("type", 3);
                // The current labels go along so the picker can show them as selected; request
                // code 11 brings the new selection back.
                intent.putParcelableArrayListExtra("labelSelectList", labels);
                launchForResult(intent, 11);
                break;
            case R.id.tv_post:
                //提交发布、编辑
                //首先判断标签有没有选
                if (checkLabelsSelected()) {
                    // Example: labels with ids 3 and 7 give "3,7". A comma is added only once
                    // labelIds already holds an id.
                    labelIds = "";
                    for (LabelEntity.ListBean bean : labels) {
                        if (!TextUtils.isEmpty(labelIds))
                            labelIds += ",";
                        labelIds += bean.getLabel_id();
                    }
                    new ConfirmDialog(context).setTitleText("提示").setContentText("您是否确认立即发布？").setNoText("取消")
                            .setYesText("确认").setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onYes() {
                            // Only the yes button starts the upload; the other dialog callbacks
                            // leave the screen as it is.
                            requestStsAndUpload();
                        }

                        @Override
                        public void onKnow() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onCheckChanged(boolean isChecked) {

                        }
                    }).setMode(1).show();
                }
                break;
        }
    }

    /**
     * Starts the publish chain from the confirm dialog. It fetches temporary credentials, builds
     * the storage client from them and then starts uploadFiles. The loading indicator stays up
     * until publishWork or an upload failure dismisses it.
     */
    private void requestStsAndUpload() {
        // Resetting here lets a new post after a failed upload start again from the first file
        // with an empty result list.
        uploadIndex = 0;
        uploadedFiles.clear();
        showLoading();
        HttpParams params = new HttpParams();
        HttpRequests.post(context, "https://www.app.example/api/oss/sts", context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                // A response without data ends the chain here, and only the loader is hidden.
                if (response.body() != null && response.body().data != null) {
                    initOssClient(response.body().data.getAccessKeyId(), response.body().data.getAccessKeySecret(),
                            response.body().data.getSecurityToken(), response.body().data.getEndpoint());
                    uploadFiles();
                } else {
                    dismissLoading();
                }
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

    private void initOssClient(String accessKeyId, String accessKeySecret, String securityToken, String endPoint) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(getApplicationContext(), "https://" + endPoint, credentialProvider, conf);
    }

    /**
     * Each call handles the file at uploadIndex: it picks the object name, records what goes into
     * uploadedFiles and starts the upload. The success callback advances the index and calls this
     * method again, so only one upload runs at a time. Once the index reaches files.size(), it
     * calls publishWork.
     */
    private void uploadFiles() {
        // A null or empty list returns here without calling publishWork.
        if (files == null || files.size() <= 0) {
            return;
        }
        if (uploadIndex < files.size()) {
            FileEntity fileEntity = files.get(uploadIndex);
            final String localPath = fileEntity.getSave_name();
            // Entries like this are kept as they are and not uploaded. The method moves straight
            // to the next index without waiting for any callback.
            if (ShopConfig.isDevPath(localPath)) {
                //像这种情况就是历史文件，直接不上传从集合中添加
                uploadedFiles.add(fileEntity);
                uploadIndex = uploadIndex + 1;
                uploadFiles();
                return;
            }
            if (TextUtils.isEmpty(fileNamePrefix)) {
                fileNamePrefix = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
            }
            // Example: with uploadIndex 2 and a local path ending in .mp4, the object name is the
            // dev path prefix, then fileNamePrefix, then "_3", then ".mp4". The 1-based suffix
            // keeps the names distinct within one post.
            String obsFileName = fileNamePrefix + "_" + (uploadIndex + 1);
            String fileExtension = FileUtils.getFileExtension(localPath);
            String obsName = ShopConfig.getDevPathPrefix() + obsFileName + "." + fileExtension;
            //针对视频来说，一个品上传，产生两个文件后，确定谁是logo，谁是封面
            if (videoLogoPath.equals(localPath)) {
                fileEntity.setExt(2);//视频
                // A watermarked logo is named with a fresh timestamp instead of fileNamePrefix.
                if (watermarkFlag == 1) {//选择重新压缩水印
                    obsName = ShopConfig.getDevPathPrefix() + "tkvideologo" + DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss")
                            + "_" + (uploadIndex + 1) + "." + FileUtils.getFileExtension(localPath);
                }
                fileEntity.setSave_name(obsName);
                uploadedFiles.add(fileEntity);
            } else if (videoCoverPath.equals(localPath)) {//封面文件
                // Cover and gif attach only to the first entry, and only if it is a video. The
                // logo must therefore come before them in files; otherwise they are uploaded but
                // not recorded.
                if (uploadedFiles != null && uploadedFiles.size() > 0) {
                    if (uploadedFiles.get(0) != null && uploadedFiles.get(0).getExt() == 2) {
                        uploadedFiles.get(0).setCover(obsName);
                    }
                }
            } else if (videoGifPath.equals(localPath)) {//封面gif
                if (uploadedFiles != null && uploadedFiles.size() > 0) {
                    if (uploadedFiles.get(0) != null && uploadedFiles.get(0).getExt() == 2) {
                        uploadedFiles.get(0).setGif(obsName);
                    }
                }
            } else {//非视频文件
                // Any path that matches none of the three video paths is treated as an image.
                fileEntity.setExt(1);//图片
                fileEntity.setSave_name(obsName);
                uploadedFiles.add(fileEntity);
            }

            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(ShopConfig.getAppTag(), obsName, localPath);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    Logger.logError("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Logger.logError("PutObject", "UploadSuccess");
                    Logger.logError("ETag", result.getETag());
                    Logger.logError("RequestId", result.getRequestId());
                    // The index advances only on success, so a failed file stops the chain and
                    // publishWork is never called for this post.
                    uploadIndex++;

                    uploadFiles();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    files.get(uploadIndex).setSave_name(localPath);
                    dismissLoading();
                    showToast("操作失败");
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        Logger.logError("ErrorCode", serviceException.getErrorCode());
                        Logger.logError("RequestId", serviceException.getRequestId());
                        Logger.logError("HostId", serviceException.getHostId());
                        Logger.logError("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } else {
            publishWork();
        }
    }

    /**
     * Last step of the chain, reached only after every file was uploaded or kept. It sends the
     * text, pin flag, shop id, label ids, location and the JSON of uploadedFiles. work_id is the
     * edited work's id, or empty for a new work.
     */
    private void publishWork() {
        HttpParams params = new HttpParams();
        params.put("desc", contentText, new boolean[0]);
        params.put("is_top", isTop, new boolean[0]);
        params.put("shop_id", shopId, new boolean[0]);
        params.put("label_ids", labelIds, new boolean[0]);
        if (productDetail != null) {
            params.put("work_id", productDetail.getWorks_id(), new boolean[0]);
        } else {
            params.put("work_id", "", new boolean[0]);
        }
        //手机经纬度
        params.put("longitude", longitude, new boolean[0]);
        params.put("latitude", latitude, new boolean[0]);
        // Entries hold save_name as the object name and ext 1 for an image or 2 for a video; a
        // video entry also holds the cover and gif names.
        String products = new Gson().toJson(uploadedFiles);
        params.put("file", products, new boolean[0]);
        HttpRequests.post(context, "http://www.app.example/api/works/publish", context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                dismissLoading();
                // A response with data shows its message, posts event 108 on the bus and closes
                // this screen. A response without data only hides the loader.
                if (response.body() != null && response.body().data != null) {
                    showToast(response.body().msg);
                    EventBus.post(new EventBusEvent(108));
                    closeActivity(context);
                }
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
     * Also refreshes connectShopName from the shop text, although only the label count decides the
     * result.
     */
    private boolean checkLabelsSelected() {
        connectShopName = tvConnectShop.getText().toString().trim();
        if (labels == null || labels.size() <= 0) {
            showToast("请添加标签");
            return false;
        }
        return true;
    }

    /**
     * True when a shop name is shown or shopId is positive; otherwise true only if labels are
     * present. Example: no shop and no labels give false, so back exits without asking.
     */
    private boolean hasUnsavedContent() {
        connectShopName = tvConnectShop.getText().toString().trim();
        if (TextUtils.isEmpty(connectShopName) && shopId <= 0) {
            return labels != null && labels.size() > 0;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When there are unsaved choices, back exits only after the user confirms.
        if (hasUnsavedContent()) {
            new ConfirmDialog(context).setTitleText("提示").setContentText("您的内容尚未保存，是否确认退出？").setNoText("取消")
                    .setYesText("确认").setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onYes() {
                    finishPage();
                }

                @Override
                public void onKnow() {

                }

                @Override
                public void onNo() {

                }

                @Override
                public void onCheckChanged(boolean isChecked) {

                }
            }).setMode(1).show();
        } else {
            finishPage();
        }
    }

    /**
     * Calls the superclass back handling directly, bypassing the override above so the dialog does
     * not open again.
     */
    private void finishPage() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers must return result code 100 with data; any other result keeps the current
        // state.
        switch (requestCode) {
            case 11:
                if (resultCode == 100 && data != null) {
                    ArrayList<LabelEntity.ListBean> list = data.getParcelableArrayListExtra("selectList");
                    // An empty selection is ignored, so the picker cannot clear the labels; only
                    // the delete icons remove them.
                    if (list != null && list.size() > 0) {
                        llSign.setVisibility(View.VISIBLE);
                        labels.clear();
                        labels.addAll(list);
                        tagAdapter.notifyDataChanged();
                    }
                }
                break;
            case 22:
                if (resultCode == 100 && data != null) {
                    // A missing shop_id extra gives 0, the same value as no linked shop.
                    shopId = data.getIntExtra("shop_id", 0);
                    tvConnectShop.setText(data.getStringExtra("shop_name"));
                }
                break;
        }
    }

}
