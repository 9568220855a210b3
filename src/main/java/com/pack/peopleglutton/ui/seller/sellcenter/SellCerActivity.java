/*
 * Holds up to three local photos in localPaths, indexed by the PIC_ constants. The three tiles
 * share one image picker, and pickingFor records which slot the picker's result belongs to. On
 * submit the inputs are checked, then upload sends the photos one at a time, recursing through the
 * slot indexes and storing each returned file address in fileIds. After the last slot it calls
 * sendAuth, which sends the full or the licence-only request depending on fullForm. On success it
 * stores the returned shop id and opens the seller home screen.
 */
package com.pack.peopleglutton.ui.seller.sellcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.cache.ImageLoader2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.FileUploadOwnEntity;
import com.pack.peopleglutton.helper.PictureSelectHelper;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.AddressSelectActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;

import java.util.List;

/**
 * Shop certification (shop/auth): the business licence and hygiene licence photos are uploaded
 * and submitted for review. SellCerFirstCommitActivity also asks for the shop's name, logo and
 * address.
 */
public class SellCerActivity extends BaseActivity {

    /**
     * Request code for the address screen; onActivityResult uses it to tell that result apart from
     * the picker's PictureConfig.CHOOSE_REQUEST.
     */
    private static final int REQUEST_ADDRESS = 51;

    /**
     * Slot indexes shared by localPaths, picViews and fileIds; upload walks them in ascending
     * order and stops once past PIC_CLEAN, so PIC_CLEAN must stay the highest.
     */
    private static final int PIC_LOGO = 0;
    private static final int PIC_BUSINESS = 1;
    private static final int PIC_CLEAN = 2;

    /**
     * Local file path of the chosen photo for each slot; it is null until a photo is picked, and
     * submit checks these entries to decide whether the form is complete.
     */
    private final String[] localPaths = new String[3];
    private final ImageView[] picViews = new ImageView[3];
    /**
     * Slot the open picker is filling; it is -1 until a tile is tapped, so a picker result
     * arriving before that is ignored.
     */
    private int pickingFor = -1;
    private TextView tvAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sell_cer;
    }

    /**
     * True for the first submission, which also carries name, logo and address.
     */
    protected boolean fullForm() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText(fullForm() ? "店铺入驻" : "店铺认证");
        // The name, logo and address block is shown only for the full form; otherwise those fields
        // stay hidden and submit does not check them.
        findViewById(R.id.lly_shop_base_info).setVisibility(fullForm() ? View.VISIBLE : View.GONE);
        picViews[PIC_LOGO] = (ImageView) findViewById(R.id.iv_shop_logo);
        picViews[PIC_BUSINESS] = (ImageView) findViewById(R.id.iv_business_pic);
        picViews[PIC_CLEAN] = (ImageView) findViewById(R.id.iv_clean_pic);
        for (int i = 0; i < picViews.length; i++) {
            // Copy of the loop index, since the anonymous listener needs a final variable to
            // remember its own slot.
            final int which = i;
            picViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the picker opens so onActivityResult knows which slot the single
                    // chosen image belongs to.
                    pickingFor = which;
                    PictureSelectHelper.openImagePickerWithLimit(SellCerActivity.this, 1);
                }
            });
        }
        tvAddress = (TextView) findViewById(R.id.tv_shop_address);
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressSelectActivity.class);
                // A negative needUpdate makes the address screen only record the place in App.
                intent.putExtra("needUpdate", -1);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or address screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADDRESS) {
            tvAddress.setText(App.address);
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST && pickingFor >= 0) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias != null && !medias.isEmpty()) {
                LocalMedia media = medias.get(0);
                // Prefers the compressed file when the picker produced one, else the original
                // path.
                String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
                localPaths[pickingFor] = path;
                ImageLoader2.loadUrl(context, path, picViews[pickingFor]);
            }
        }
    }

    /**
     * Validates in a fixed order and stops at the first missing input with a toast: the full form
     * first needs a name, a logo and a province, then both forms need the two licence photos.
     */
    private void submit() {
        final String shopName = ((EditText) findViewById(R.id.et_shop_name)).getText().toString().trim();
        if (fullForm()) {
            if (TextUtils.isEmpty(shopName)) {
                showToast("请输入店铺名称");
                return;
            }
            if (TextUtils.isEmpty(localPaths[PIC_LOGO])) {
                showToast("请上传店铺logo");
                return;
            }
            // A province stored in App stands for a chosen address; the text shown in tvAddress is
            // not checked.
            if (TextUtils.isEmpty(App.province)) {
                showToast("请选择店铺地址");
                return;
            }
        }
        if (TextUtils.isEmpty(localPaths[PIC_BUSINESS]) || TextUtils.isEmpty(localPaths[PIC_CLEAN])) {
            showToast("请上传营业执照和卫生许可证");
            return;
        }
        // The loading indicator stays up across the whole upload chain and is dismissed by
        // whichever callback ends it.
        showLoading();
        // Filled by upload at the same indexes as localPaths; in the short form the logo slot
        // stays null.
        final String[] fileIds = new String[3];
        // The full form starts at the logo (0) and uploads three files; the short form starts at
        // the business licence (1) and uploads two, e.g. upload(1), upload(2), then upload(3)
        // calls sendAuth.
        upload(fullForm() ? PIC_LOGO : PIC_BUSINESS, fileIds, shopName);
    }

    /**
     * Uploads the pictures one after another, then submits with their addresses.
     */
    private void upload(final int index, final String[] fileIds, final String shopName) {
        // Past the last slot every needed file has an address, so the certification request is
        // sent.
        if (index > PIC_CLEAN) {
            sendAuth(shopName, fileIds);
            return;
        }
        ApiService.uploadFile(localPaths[index], hashCode(), new ResultCallback<FileUploadOwnEntity>() {
            @Override
            public void onSuccess(FileUploadOwnEntity result) {
                // A null result ends the chain: no later file is uploaded and nothing is
                // submitted.
                if (result == null) {
                    dismissLoading();
                    showToast("上传失败");
                    return;
                }
                fileIds[index] = result.getPic();
                // The next upload starts only after this one succeeds, so files go one at a time
                // in slot order.
                upload(index + 1, fileIds, shopName);
            }

            @Override
            public void onFailure(String msg) {
                // Any failure ends the chain and shows the message passed to the callback.
                dismissLoading();
                showToast(msg);
            }
        });
    }

    private void sendAuth(String shopName, String[] fileIds) {
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer shopId) {
                dismissLoading();
                // A null shop id still counts as success; the stored shop id is then left as it
                // was.
                if (shopId != null) {
                    UserPrefs.setShopId(shopId);
                }
                showToast("提交成功，请等待审核");
                // The seller goes on to the shop's home, which shows the submitted shop.
                launch(SellerMainActivity.class);
                finish(context);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showToast(msg);
            }
        };
        // Picks the request that matches the uploaded slots; the full request also sends the name
        // and the logo address.
        if (fullForm()) {
            ApiService.submitShopAuth(shopName, fileIds[PIC_LOGO], fileIds[PIC_BUSINESS], fileIds[PIC_CLEAN], hashCode(), callback);
        } else {
            ApiService.submitShopAuthSimple(fileIds[PIC_BUSINESS], fileIds[PIC_CLEAN], hashCode(), callback);
        }
    }
}
