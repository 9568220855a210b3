/*
 * Second step of posting a shop comment: it collects a quantity, a price, the chosen menu labels
 * and a show/hide choice, then uploads the media files passed in from the previous screen to OSS
 * and posts the comment. Posting runs as a chain. requestStsToken fetches temporary credentials,
 * initOssClient builds the client, and uploadNextFile uploads one entry per call, recursing from
 * each success callback until it reaches submitComment. The chain shares uploadIndex,
 * uploadTimestamp and uploadedFiles, which track progress and hold the list serialized into the
 * request. With no files passed in, posting goes straight to submitComment.
 */
package com.pack.peopleglutton.ui.glutton.release;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.DateUtils;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.Logger;
import com.caltezo.entity.EventBusEntity;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.widget.ClearEditText;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.dialog.ConfirmDialog;
import com.pack.peopleglutton.entity.FileEntity;
import com.pack.peopleglutton.entity.LabelEntity;
import com.pack.peopleglutton.entity.STSEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.seller.release.SelectLabelActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GluWantCommentNextActivity extends BaseActivity {

    @BindView(R.id.clear_edit_text_num)
    ClearEditText clearEditTextNum;
    @BindView(R.id.clear_edit_text_price)
    ClearEditText clearEditTextPrice;
    @BindView(R.id.tv_add_cook)
    TextView tvAddCook;
    @BindView(R.id.tag_flow_layout_cook)
    TagFlowLayout tagFlowLayoutCook;
    @BindView(R.id.tv_show)
    TextView tvShow;
    @BindView(R.id.tv_hide)
    TextView tvHide;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.ll_cook)
    LinearLayout llCook;

    private int shopId;
    private String shopName;
    private TagAdapter<LabelEntity.ListBean> labelAdapter;
    private ArrayList<LabelEntity.ListBean> labels = new ArrayList<>();
    /**
     * 1 means shown and 0 means hidden; the value is sent unchanged as is_show.
     */
    private int isShow = 1;
    private OSS ossClient;
    /**
     * Index in fileEntities of the next entry to upload. It is never reset, so a post retried
     * after a failed upload resumes at the failed entry instead of re-uploading earlier ones.
     */
    private int uploadIndex = 0;
    /**
     * Set once, on the first real upload, and reused for every later key, including keys built on
     * a retry. This lets all object keys from one post share one time prefix.
     */
    private String uploadTimestamp;

    private ArrayList<FileEntity> fileEntities;
    /**
     * Entries that go into the request's file JSON. Cover and gif files are uploaded but never
     * added here; their keys are attached to the first entry instead.
     */
    private List<FileEntity> uploadedFiles = new ArrayList<>();
    private String videoLogoPath = "";
    private String videoCoverPath = "";
    private String videoGifPath = "";
    private String content;
    private int isWatermark = 0;
    private String menuIds;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_want_comment_next;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        shopId = getIntent().getIntExtra("shop_id", 0);
        shopName = getIntent().getStringExtra("shop_name");
        // Order matters to uploadNextFile: a cover or gif is linked only to whatever entry sits
        // first in uploadedFiles.
        fileEntities = getIntent().getParcelableArrayListExtra("fileNameList");
        content = getIntent().getStringExtra("content");
        videoLogoPath = getIntent().getStringExtra("videoLogoPath");
        videoCoverPath = getIntent().getStringExtra("videoCoverPath");
        videoGifPath = getIntent().getStringExtra("videoGifPath");
        isWatermark = getIntent().getIntExtra("is_watermark", 0);
        setTitleText(shopName);
        clearEditTextPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the price a plain decimal with at most two fractional digits. Deleting
                // from the Editable here makes Android call this watcher again with the shortened
                // text, so each pass only needs to trim one case.
                try {
                    String money = s.toString();
                    int indexDot = money.indexOf(".");
                    if (indexDot > 0) {
                        int length = money.length() - 1;
                        int pointPosition = length - indexDot;
                        // Example: "12.345" has its dot at index 2 and three digits after it, so
                        // the character at index 5 is deleted, giving "12.34".
                        if (pointPosition > 2) {
                            s.delete(indexDot + 3, indexDot + 4);
                        }
                    } else if (indexDot == 0) {
                        // A leading dot is removed, so typing "." into an empty field leaves it
                        // empty.
                        s.delete(money.length() - 1, money.length());
                    } else {
                        try {
                            // Empty text or text too long for an int throws here, which is caught
                            // below and leaves the text unchanged.
                            int firstNumber = Integer.valueOf(money);
                            // "00" parses to 0 with length 2, so everything after the first
                            // character is deleted, giving "0".
                            if (money.length() > 1 && firstNumber == 0) {
                                s.delete(1, money.length());
                            } else if (money.length() != (firstNumber + "").length()) {
                                s.delete(0, 1);
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        initLabelAdapter();
    }

    /**
     * Builds the adapter over the shared labels list, so onActivityResult and the delete icons
     * change what the flow layout shows by mutating that list and calling notifyDataChanged.
     */
    private void initLabelAdapter() {
        labelAdapter = new TagAdapter<LabelEntity.ListBean>(labels) {
            @Override
            public View getView(FlowLayout parent, final int position, LabelEntity.ListBean listBean) {
                View  view = LayoutInflater.from(context).inflate(R.layout.layout_seller_release_cookbook_type_tag_item,null);
                TextView textView = view.findViewById(R.id.tv_cook);
                ImageView imageView = view.findViewById(R.id.iv_delete);
                textView.setText(listBean.getName());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // position is the index captured when this tag view was created. The
                            // remove relies on the adapter rebuilding its views after each
                            // notifyDataChanged.
                            labels.remove(position);
                            labelAdapter.notifyDataChanged();
                            // Removing the last label hides the whole label section, which
                            // onActivityResult shows again when labels are picked.
                            if(labels.size()<=0){
                                llCook.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                return view;
            }
        };
        tagFlowLayoutCook.setAdapter(labelAdapter);
    }

    @OnClick({R.id.tv_add_cook, R.id.tv_show, R.id.tv_hide, R.id.tv_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_cook:
                Intent intent = new Intent(this, SelectLabelActivity.class);
                intent.putExtra("shop_id",shopId);
                // Request code 11 is matched in onActivityResult. The current labels are passed
                // along so the picker can start from the existing selection.
                intent.putExtra("type",4);
                intent.putParcelableArrayListExtra("labelSelectList",labels);
                launchForResult(intent,11);
                break;
            case R.id.tv_show:
                // The guard skips restyling when the option is already selected; the two buttons
                // swap the highlighted and plain backgrounds.
                if (isShow != 1) {
                    isShow = 1;
                    tvShow.setBackgroundResource(R.drawable.shape_ffc541_12dp_radius_bg);
                    tvShow.setTextColor(Color.parseColor("#ffffff"));
                    tvHide.setBackgroundResource(R.drawable.shape_f3f3f3_12dp_radius_bg);
                    tvHide.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.tv_hide:
                if (isShow != 0) {
                    isShow = 0;
                    tvHide.setBackgroundResource(R.drawable.shape_ffc541_12dp_radius_bg);
                    tvHide.setTextColor(Color.parseColor("#ffffff"));
                    tvShow.setBackgroundResource(R.drawable.shape_f3f3f3_12dp_radius_bg);
                    tvShow.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.tv_post:
                if (isInputValid()) {
                    // Joins the menu ids of the selected labels with commas. For ids 3 and 7 this
                    // gives "3,7", and with no labels it stays "".
                    menuIds = "";
                    for (LabelEntity.ListBean listBean : labels) {
                        if (!TextUtils.isEmpty(menuIds)) {
                            menuIds = menuIds + ",";
                        }
                        menuIds = menuIds + listBean.getMenu_id();
                    }

                    // Only a non-empty file list starts the upload chain. Otherwise the comment is
                    // posted with an empty file list, so "[]" is serialized.
                    if (fileEntities != null && fileEntities.size() > 0) {
                        requestStsToken();
                    } else {
                        submitComment();
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isInputValid() {
        return true;
    }


    /**
     * 请求阿里云OSS  STSToken
     */
    private void requestStsToken() {
        // The loading indicator stays up across the whole chain. It is dismissed only on a token
        // error, on an empty token response, on an upload failure, or when submitComment gets its
        // reply.
        showLoading();
        HttpParams httpParams = new HttpParams();
        HttpRequests.postWithContext(context, "https://www.shopapi.example/api/oss/sts", context.hashCode(), httpParams, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    // The client has to exist before uploadNextFile runs, because each upload goes
                    // through ossClient.
                    initOssClient(response.body().data.getAccessKeyId(), response.body().data.getAccessKeySecret(), response.body().data.getSecurityToken(), response.body().data.getEndpoint());
                    uploadNextFile();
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

    private void initOssClient(String accessKeyId, String accessKeySecret, String securityToken, String endpoint) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // The endpoint comes from the token response without a scheme, so https is prepended here.
        ossClient = new OSSClient(getApplicationContext(), "https://" + endpoint, credentialProvider, conf);

    }

    /**
     * Called first from the token callback and then again after each upload succeeds. Each call
     * handles the entry at uploadIndex, and the last call submits the comment.
     */
    private void uploadNextFile() {
        FileEntity fileEntity;
        if (fileEntities == null || fileEntities.size() <= 0) {
            return;
        }
        // Past the last entry, every file has been handled, so the comment is posted with the
        // collected uploadedFiles.
        if (uploadIndex >= fileEntities.size()) {
            submitComment();
            return;
        }
        fileEntity = fileEntities.get(uploadIndex);
        String file = fileEntity.getSave_name();
        // Entries whose saved name ShopConfig.isDevPath accepts are kept as they are without
        // uploading, and the chain moves straight on.
        if (ShopConfig.isDevPath(file)) {
            uploadedFiles.add(fileEntity);
            uploadIndex++;
            uploadNextFile();
            return;
        }
        if (TextUtils.isEmpty(uploadTimestamp)) {
            uploadTimestamp = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
        }
        // Example: with uploadIndex 0 and a local file ending in .jpg, the key is the dev path
        // prefix followed by the shared timestamp and "_1.jpg".
        String objectKey = uploadTimestamp + "_" + (uploadIndex + 1) + "." + FileUtils.getExtension(file);
        objectKey = ShopConfig.getDevPathPrefix() + objectKey;
        // The video logo becomes an ext 2 entry named by its object key. With a watermark it takes
        // a separately built key that uses a fresh timestamp.
        if (videoLogoPath.equals(file)) {
            fileEntity.setExt(2);
            if (isWatermark == 1) {
                objectKey = ShopConfig.getDevPathPrefix() + "tkvideologo" + DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss") + "_" + (uploadIndex + 1) + "." + FileUtils.getExtension(file);
            }
            fileEntity.setSave_name(objectKey);
            uploadedFiles.add(fileEntity);
        } else if (videoCoverPath.equals(file)) {
            // The cover key is attached only when the first collected entry is a video (ext 2), so
            // the logo must come before the cover in fileEntities.
            if (uploadedFiles != null && uploadedFiles.size() > 0 && uploadedFiles.get(0) != null) {
                if (uploadedFiles.get(0).getExt() == 2) {
                    uploadedFiles.get(0).setCover(objectKey);
                }
            }

        } else if (videoGifPath.equals(file)) {
            if (uploadedFiles != null && uploadedFiles.size() > 0 && uploadedFiles.get(0) != null) {
                if (uploadedFiles.get(0).getExt() == 2) {
                    uploadedFiles.get(0).setGif(objectKey);
                }
            }

        } else {
            // Any other file is recorded as an ext 1 entry whose saved name is now its object key.
            fileEntity.setExt(1);
            fileEntity.setSave_name(objectKey);
            uploadedFiles.add(fileEntity);
        }
        // Final copies let the failure callback undo exactly this entry's changes.
        final FileEntity pendingEntity = fileEntity;
        final String localPath = file;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ShopConfig.getAppTag(), objectKey, file);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Logger.logError("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.logError("PutObject", "UploadSuccess");

                Logger.logError("ETag", result.getETag());
                Logger.logError("RequestId", result.getRequestId());
                // Advancing the index only on success is what lets uploads run one at a time and
                // in order.
                uploadIndex++;
                uploadNextFile();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed upload stops the chain. uploadIndex stays on the failed entry and
                // nothing is submitted. The entry gets its local path back so a retry uploads it.
                int lastIndex = uploadedFiles.size() - 1;
                // Cover and gif uploads add nothing to uploadedFiles, so this check leaves the
                // list alone when one of them fails.
                if (lastIndex >= 0 && uploadedFiles.get(lastIndex) == pendingEntity) {
                    uploadedFiles.remove(lastIndex);
                    pendingEntity.setSave_name(localPath);
                }
                dismissLoading();
                showToast("操作失败");
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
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
     * Reads the quantity and price fields at the moment of posting. menuIds has already been built
     * by the post click.
     */
    private void submitComment() {
        HttpParams params = new HttpParams();
        params.put("shop_id", shopId);
        params.put("num", clearEditTextNum.getText().toString().trim());
        params.put("price", clearEditTextPrice.getText().toString().trim());
        params.put("content", content);
        params.put("is_show", isShow);
        params.put("menu_ids", menuIds);
        // Each uploaded entry carries its object key as save_name, its ext, and for videos the
        // cover and gif keys.
        params.put("file", new Gson().toJson(uploadedFiles));
        HttpRequests.postWithContext(context, "http://www.shopapi.example/api/comment/shop_comment", context.hashCode(), params, new JsonCallback<ResponseBean<STSEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<STSEntity>> response) {
                dismissLoading();
                // The screen closes only when the reply has data. In that case event 109 carries
                // the shop id to other listeners, and the screen then closes. Without data, the
                // loading indicator is dismissed and the screen stays open.
                if (response.body() != null && response.body().data != null) {
                    showToast(response.body().msg);
                    EventBusEntity eventBusEntity = new EventBusEntity();
                    eventBusEntity.shop_id = shopId;
                    EventBus.post(new EventBusEvent(109,eventBusEntity));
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

    private boolean hasUnsavedContent() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedContent()) {
            // All four listener methods must be implemented. Only onYes acts, leaving through
            // exitActivity.
            new ConfirmDialog(context).setTitleText("提示").setContentText("您的内容尚未保存，是否确认退出？").setNoText("取消").setYesText("确认").setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onKnow() {

                }

                @Override
                public void onYes() {
                    exitActivity();
                }

                @Override
                public void onCheckChanged(boolean checkStatus) {

                }

                @Override
                public void onNo() {

                }
            }).setMode(1).show();
        } else {
            exitActivity();
        }
    }

    /**
     * Calls the superclass directly so that leaving skips the overridden onBackPressed and its
     * unsaved-content check.
     */
    private void exitActivity() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 11:
                // Result code 100 is the only one that changes labels. An empty selection leaves
                // the current labels and section visibility as they are.
                if(resultCode == 100){
                    if(data != null){
                        ArrayList<LabelEntity.ListBean> selectList = data.getParcelableArrayListExtra("selectList");
                        if(selectList != null && selectList.size() > 0){
                            llCook.setVisibility(View.VISIBLE);
                            // The returned selection replaces the old labels in the same list
                            // object the adapter holds.
                            labels.clear();
                            labels.addAll(selectList);
                            labelAdapter.notifyDataChanged();
                        }

                    }
                }

                break;

        }
    }
}
