/*
 * Runs one screen where a seller creates a paid ad, or views and cancels an existing one,
 * depending on the ad id passed in the launch intent. Loading goes from getAdDatas through
 * fillDataConfig (or fillDataDet) to getAreas, which fills the region dialog. Picking a region
 * triggers getAdPrice, which sets adPriceId and adMoney. Submitting runs uploadFile, applyAdOrder
 * and creatAdOrder in sequence, each starting the next from its success callback, and then hands
 * off to a payment helper. An EventBus event with code 1 or 2 later triggers onPayCheck, which
 * polls the recharge status and closes the screen with RESULT_OK on success.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.caltezo.dialog.CityChooseDialog
import com.caltezo.dialog.CommonConfirmDialog
import com.caltezo.dialog.CommonListDialog
import com.caltezo.cache.DateUtils
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBusUtils
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.dialog.PayDialog
import com.pack.peopleglutton.entity.Addres
import com.pack.peopleglutton.entity.AuthSubmitEntity
import com.pack.peopleglutton.entity.FileEntity
import com.pack.peopleglutton.entity.FileUploadOwnEntity
import com.pack.peopleglutton.entity.PayOrderEntity
import com.pack.peopleglutton.entity.PlatformInfoEntity
import com.pack.peopleglutton.entity.ShopAdEntity
import com.pack.peopleglutton.entity.ShopAdPriceEntity
import com.pack.peopleglutton.helper.PayManager
import com.pack.peopleglutton.helper.PictureSelectHelper
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.helper.VideoProcessor
import com.pack.peopleglutton.helper.WxPayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SellerAdActivity : BaseActivity(), View.OnClickListener {

    /**
     * Wraps the ScrollView so loading, error and content states can be swapped; retry re-runs
     * getAdDatas.
     */
    lateinit var mPageLayout: PageLayout
    /**
     * Zero or negative means create mode; a positive value loads an existing ad and enables
     * cancelling.
     */
    var adId: Int = 0
    /**
     * Raw date value from the server's times list, sent back unchanged in requests and multiplied
     * by 1000 only when formatted for display.
     */
    var selectedTimeStamp: Long = 0
    /**
     * Only assigned in fillDataConfig, so the date row works once ad data has loaded.
     */
    private lateinit var timsSelectDialog: CommonListDialog
    /**
     * Built once on the first area load; later loads only replace its data.
     */
    private var cityChooseDialog: CityChooseDialog? = null
    var selectedProvinceId: String = ""
    var selectedCityId: String = ""
    var selectedAreaId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("广告推广")
        // A missing extra yields 0, which getAdDatas treats as a new ad.
        adId = intent.getIntExtra(StaticMember.ADIDKEY, 0)
        val builder = PageLayout.Builder(mContext)
                .setTargetView(findViewById<ScrollView>(R.id.sv_root))
                .setOnRetryListener(object : PageLayout.OnRetryListener {
                    override fun onRetry() {
                        getAdDatas()
                    }
                })
        mPageLayout = builder.build()

        findViewById<RelativeLayout>(R.id.rly_btn_date).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_area).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_do).setOnClickListener(this)
        findViewById<GlideImageView>(R.id.iv_ad_pic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(this)

        // The loading state stays until getAreas succeeds or fillDataConfig finds no dates,
        // because those are the places that call showContent.
        mPageLayout.showLoading()  // 加载中状态显示
        getAdDatas()

        // Sets picWaterRemark; until this returns, or if it fails, the flag stays 0 and picked
        // images skip watermarking.
        getPlatformInfo()

        // 注册EventBus
        EventBusUtils.register(this)
    }

    private fun getPlatformInfo() {
        ApiService.getPlatformInfo(this.hashCode(), object : ResultCallback<PlatformInfoEntity?> {
            override fun onSuccess(data: PlatformInfoEntity?) {
                // 获取平台信息
                picWaterRemark = data?.is_watermark ?: 0
            }

            override fun onFailure(message: String?) {
                // 获取失败，使用默认值
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // 注销EventBus
        EventBusUtils.unregister(this)
        // Clears the callback on the shared VideoProcessor so it no longer points into this
        // finished activity.
        VideoProcessor.getInstance(mContext).setCallback(null)
    }


    override fun provideContentViewId(): Int {
        return R.layout.activity_seller_ad
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rly_btn_date -> {
                // Picking a date here may reset the region and price; see fillDataConfig.
                timsSelectDialog.show()
            }
            R.id.rly_btn_area -> {
                cityChooseDialog?.show()
            }
            R.id.iv_ad_pic -> {
                // The result comes back through onActivityResult with
                // PictureConfig.CHOOSE_REQUEST.
                PictureSelectHelper.openAvatarPicker(this, false)
            }
            R.id.tv_cancle -> {
                // 广告取消
                CommonConfirmDialog(mContext).setTitle("取消广告").setContent("是否取消该广告")
                        .setListener(object : CommonConfirmDialog.ConfirmDialogListener {
                            override fun onConfirm(vararg args: Any?) {
                                showLoading()
                                ApiService.cancelAd(adId, this@SellerAdActivity.hashCode(), object : ResultCallback<Int?> {
                                    override fun onSuccess(data: Int?) {
                                        dismissLoading()
                                        showToast("取消成功")
                                        // Closes without setting RESULT_OK, unlike a successful
                                        // payment in onPayCheck.
                                        closeActivity(mContext)
                                    }

                                    override fun onFailure(message: String?) {
                                        dismissLoading()
                                        showToast(message)
                                    }
                                })
                            }

                            override fun onCancel() {

                            }
                        }).show()
            }
            R.id.tv_do -> {
                // 提交广告

                if (adPriceId == 0) {
                    showToast("请选择广告时间和区域");
                    return
                }

                // An existing ad passes with its server fileId; a new ad needs a locally picked
                // image.
                if (TextUtils.isEmpty(fileId) && TextUtils.isEmpty(selectedLogoPath)) {
                    showToast("请选择图片");
                    return
                }

                // The dialog is created once and reused; only the amount is refreshed on each tap.
                if (payDialog == null) {
                    payDialog = PayDialog(mContext).setPayListener(object : PayDialog.PayListener {
                        override fun onPay(payType: Int): Boolean {
                            // Stored for creatAdOrder, where 1 selects PayManager and any other
                            // value selects WxPayHelper.
                            this@SellerAdActivity.payType = payType
                            // Returning true after starting the upload chain; loading is dismissed
                            // by whichever step ends the chain.
                            uploadFile()
                            return true
                        }
                    })
                }

                payDialog?.setMoney(adMoney)?.show()
            }
        }
    }

    var payDialog: PayDialog? = null

    private fun getAdDatas() {
        if (adId <= 0) {
            // A new ad has nothing to cancel, so the cancel button is hidden.
            val toCancel = findViewById<TextView>(R.id.tv_cancle)
            toCancel.visibility = View.GONE
            ApiService.getAdConfig(this.hashCode(), object : ResultCallback<ShopAdEntity?> {
                override fun onSuccess(data: ShopAdEntity?) {
                    if (data == null) {
                        mPageLayout.showError()
                        return
                    }
                    // Shows content early for create mode; fillDataConfig may still start
                    // getAreas, which can switch to error.
                    mPageLayout.showContent()
                    fillDataConfig(data)
                }

                override fun onFailure(message: String?) {
                    mPageLayout.showError()
                    showToast(message)
                }
            })
        } else {
            ApiService.getAdDetail(adId.toString(), this.hashCode(), object : ResultCallback<ShopAdEntity?> {
                override fun onSuccess(data: ShopAdEntity?) {
                    if (data == null) {
                        mPageLayout.showError()
                        return
                    }
                    // Unlike the config branch, content is not shown here; it appears when
                    // getAreas succeeds.
                    fillDataDet(data)
                }

                override fun onFailure(message: String?) {
                    mPageLayout.showError()
                    showToast(message)
                }
            })
        }
    }

    var adMoney: String? = null
    var fileId: String? = null

    /**
     * Reuses fillDataConfig for the date list, then overwrites the date, region, price, file and
     * config id with the saved ad's values and locks editing based on its status.
     */
    private fun fillDataDet(data: ShopAdEntity) {
        fillDataConfig(data)

        data.detail.apply {
            findViewById<LinearLayout>(R.id.lly_auth_state).visibility = View.VISIBLE
            var state = status
            // A paid ad with status 1 is remapped to 5 and shown as in review; for example
            // status=1, is_pay=0 stays "未审核" with buttons usable, while status=1, is_pay=1 locks
            // the form.
            if (status == 1 && is_pay == 1) {
                state = 5
            }
            // States 2 to 5 disable the date, area and image controls and hide both submit and
            // cancel; state 1 leaves them usable so the ad can be resubmitted or cancelled. Other
            // values change neither the label nor the controls.
            when (state) {
                1 -> {
                    findViewById<TextView>(R.id.tv_auth_state).text = "未审核"

                    findViewById<TextView>(R.id.tv_auth_ext).text = reason
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_auth_state).text = "已审核"

                    findViewById<TextView>(R.id.tv_auth_ext).text = reason

                    findViewById<RelativeLayout>(R.id.rly_btn_date).isEnabled = false
                    findViewById<RelativeLayout>(R.id.rly_btn_area).isEnabled = false
                    findViewById<GlideImageView>(R.id.iv_ad_pic).isEnabled = false

                    findViewById<TextView>(R.id.tv_do).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_auth_state).text = "已拒绝"

                    findViewById<TextView>(R.id.tv_auth_ext).text = reason

                    findViewById<RelativeLayout>(R.id.rly_btn_date).isEnabled = false
                    findViewById<RelativeLayout>(R.id.rly_btn_area).isEnabled = false
                    findViewById<GlideImageView>(R.id.iv_ad_pic).isEnabled = false

                    findViewById<TextView>(R.id.tv_do).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
                }
                4 -> {
                    findViewById<TextView>(R.id.tv_auth_state).text = "已取消"

                    findViewById<TextView>(R.id.tv_auth_ext).text = reason

                    findViewById<RelativeLayout>(R.id.rly_btn_date).isEnabled = false
                    findViewById<RelativeLayout>(R.id.rly_btn_area).isEnabled = false
                    findViewById<GlideImageView>(R.id.iv_ad_pic).isEnabled = false

                    findViewById<TextView>(R.id.tv_do).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
                }
                5 -> {
                    findViewById<RelativeLayout>(R.id.rly_btn_date).isEnabled = false
                    findViewById<RelativeLayout>(R.id.rly_btn_area).isEnabled = false
                    findViewById<GlideImageView>(R.id.iv_ad_pic).isEnabled = false

                    findViewById<TextView>(R.id.tv_do).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE

                    findViewById<TextView>(R.id.tv_auth_state).text = "审核中"
                    findViewById<TextView>(R.id.tv_auth_ext).text = reason
                }
            }


            findViewById<TextView>(R.id.tv_ad_position).text = ad_position_name

            findViewById<TextView>(R.id.tv_ad_time).text = DateUtils.formatDate(time * 1000, "yyyy年MM月dd日")
            // Replaces the first date chosen by fillDataConfig with the ad's own date, then
            // reloads areas for it.
            selectedTimeStamp = time.toLong()
            getAreas(selectedTimeStamp)

            findViewById<TextView>(R.id.ad_area).text = address_name

            // Restoring these ids and adPriceId below lets the saved ad pass the submit checks
            // without re-selecting a region.
            selectedProvinceId = provinceid
            selectedCityId = cityid
            selectedAreaId = areaid

            findViewById<TextView>(R.id.tv_ad_price).text = "广告费：￥" + price

            adMoney = price

            // Only the first file is used as the ad picture; its id lets submit skip the upload if
            // no new image is picked.
            fileId = file[0].file_id.toString()
            adPriceId = ad_config_id

            findViewById<GlideImageView>(R.id.iv_ad_pic).loadImage(ShopConfig.toFullUrl(file[0].save_name), R.mipmap.ic_applogo)
        }
    }

    var payType: Int = 0
    var adPriceId: Int = 0

    private fun uploadFile() {
        showLoading()
        // Uploads when a new local image was picked or when there is no server file id yet;
        // otherwise it reuses fileId and goes straight to applyAdOrder.
        if (!TextUtils.isEmpty(selectedLogoPath) || TextUtils.isEmpty(fileId)) {
            ApiService.uploadFile(selectedLogoPath, this.hashCode(), object : ResultCallback<FileUploadOwnEntity?> {
                override fun onSuccess(data: FileUploadOwnEntity?) {
                    // The uploaded file's id replaces any earlier one, so the new picture is sent
                    // with the application.
                    fileId = data?.file_id
                    findViewById<GlideImageView>(R.id.iv_ad_pic).loadImage(data?.pic)

                    applyAdOrder()
                }

                override fun onFailure(message: String?) {
                    showToast(message)
                    dismissLoading()
                }
            })
        } else {
            applyAdOrder()
        }
    }

    /**
     * Sends the current selection and file id; on success the returned ad_id is passed to
     * creatAdOrder, and on any failure loading is dismissed so the chain stops.
     */
    fun applyAdOrder() {
        ApiService.applyForAd(adId, adPriceId, selectedProvinceId, selectedCityId, selectedAreaId,
                selectedTimeStamp, fileId, this.hashCode(), object : ResultCallback<AuthSubmitEntity?> {
            override fun onSuccess(data: AuthSubmitEntity?) {
                if (data == null) {
                    dismissLoading()
                    showToast("广告创建异常，请重试")
                    return
                }
                creatAdOrder(data.ad_id)
            }

            override fun onFailure(message: String?) {
                dismissLoading()
                showToast(message)
            }
        })
    }

    /**
     * Empty until an image is picked; non-empty forces an upload on submit.
     */
    private var selectedLogoPath: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            var localMedia: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            // Only the first selected item is used; an empty or null result leaves the current
            // image as it is.
            if (localMedia != null && localMedia.size > 0) {
                var picItem = localMedia[0]
                // Starts from the compressed path, which may be replaced after watermarking.
                selectedLogoPath = picItem.compressPath

                val file = FileEntity()
                file.setSave_name(selectedLogoPath)
                file.setExt(1)
                file.setHeight(picItem.getHeight())
                file.setWidth(picItem.getWidth())

                val fileArr = arrayListOf<FileEntity>(file)

                // The watermark flag comes from getPlatformInfo; 1 runs the image through
                // VideoProcessor before showing it.
                if (picWaterRemark == 1) {
                    showLoading()
                    // 设置回调
                    VideoProcessor.getInstance(mContext).setCallback(object : VideoProcessor.VideoCallback {
                        override fun onGifReady(videourl: String?) {
                        }

                        override fun onCoverReady(corverurl: String?) {
                        }

                        override fun onCompressed(videoPath: String?) {
                        }

                        // Reads save_name back from the same FileEntity passed to watermarkImages,
                        // falling back to the original path when it is empty; post moves the UI
                        // work onto the main thread.
                        override fun onWatermarkDone() {
                            findViewById<GlideImageView>(R.id.iv_ad_pic).post {
                                dismissLoading()
                                selectedLogoPath = fileArr[0].save_name
                                if (TextUtils.isEmpty(selectedLogoPath)) {
                                    selectedLogoPath = picItem.path
                                }
                                findViewById<GlideImageView>(R.id.iv_ad_pic).loadImage(selectedLogoPath)
                            }
                        }

                        // On failure selectedLogoPath keeps the compressed path set earlier, so
                        // submit still uploads the unwatermarked image.
                        override fun onFailure() {
                            findViewById<GlideImageView>(R.id.iv_ad_pic).post {
                                dismissLoading()
                            }
                        }
                    })
                    VideoProcessor.getInstance(mContext).watermarkImages(fileArr, 1)
                } else {
                    // Without watermarking, save_name still holds the compressed path; the
                    // original path is used only if that is empty.
                    selectedLogoPath = fileArr[0].save_name
                    if (TextUtils.isEmpty(selectedLogoPath)) {
                        selectedLogoPath = picItem.path
                    }
                    findViewById<GlideImageView>(R.id.iv_ad_pic).loadImage(selectedLogoPath)
                }
            }
        }
    }

    /**
     * Zero until creatAdOrder succeeds; onPayCheck ignores payment events while it is 0.
     */
    var rechargeId = 0
    var picWaterRemark: Int = 0

    /**
     * Creates the payment order for the new ad and launches the chosen payment SDK; the outcome
     * arrives later through onHandle.
     */
    fun creatAdOrder(adId: String) {
        ApiService.createAdOrder(adId, payType, this.hashCode(), object : ResultCallback<PayOrderEntity?> {
            override fun onSuccess(data: PayOrderEntity?) {
                dismissLoading()
                // Kept so onPayCheck can query this order's status after the payment app returns.
                rechargeId = data?.recharge_id ?: 0
                // Alipay-style flow receives the nested sign.sign string, while the other flow
                // receives the whole sign object.
                if (payType == 1) {
                    PayManager.getInstance().pay2(this@SellerAdActivity, data?.sign?.sign)
                } else {
                    WxPayHelper.getInstance().pay(this@SellerAdActivity, data?.sign)
                }
            }

            override fun onFailure(message: String?) {
                dismissLoading()
                showToast(message)
            }
        })
    }

    /**
     * Builds the date dialog from data.times and selects the first date; for example times=[t0,
     * t1] shows t0 and loads areas for t0, while an empty list just shows content.
     */
    private fun fillDataConfig(data: ShopAdEntity) {
        findViewById<TextView>(R.id.tv_ad_position).text = data.ad_position_name

        val timesArr = arrayListOf<String>()

        data.times.forEach {
            timesArr.add(DateUtils.formatDate(it * 1000, "yyyy年MM月dd日"))
        }

        timsSelectDialog = CommonListDialog(mContext).setItems(timesArr)
            .setOnItemSelectListener(object : CommonListDialog.OnItemSelectListener {
                override fun onItemSelected(text: String?, position: Int) {
                    // Choosing a different date clears the region, price and adPriceId, so the
                    // user must pick a region again before submitting; re-picking the same date
                    // keeps them.
                    if (data.times[position].toLong() != selectedTimeStamp) {
                        selectedTimeStamp = data.times[position].toLong()
                        findViewById<TextView>(R.id.tv_ad_time).text = text
                        selectedProvinceId = ""
                        selectedCityId = ""
                        selectedAreaId = ""
                        findViewById<TextView>(R.id.ad_area).text = ""
                        adPriceId = 0
                        findViewById<TextView>(R.id.tv_ad_price).text = "广告费：￥0.00"

                    }
                    // Areas are reloaded even when the same date is chosen again.
                    getAreas(data.times[position].toLong())
                }

            })

        if (timesArr.size > 0) {
            selectedTimeStamp = data.times[0].toLong()
            findViewById<TextView>(R.id.tv_ad_time).text = DateUtils.formatDate(selectedTimeStamp * 1000, "yyyy年MM月dd日")

            getAreas(data.times[0].toLong())
        } else {
            // With no dates getAreas never runs, so content must be shown here instead.
            mPageLayout.showContent()
        }
    }

    private fun getAreas(timeStamp: Long) {
        ApiService.getAdAddress(hashCode(), timeStamp, object : ResultCallback<ShopAdEntity?> {
            override fun onSuccess(data: ShopAdEntity?) {
                if (data == null) {
                    mPageLayout.showError()
                    return
                }
                mPageLayout.showContent()
                // Any successful areas response switches the page to content, including a later
                // one triggered from the date dialog.
                fillAreaDataConfig(data.address)
            }

            override fun onFailure(message: String?) {
                mPageLayout.showError()
                showToast(message)
            }
        })
    }

    private fun fillAreaDataConfig(address: List<Addres>) {
        // The listener is attached only on first creation; every later call reuses it.
        if (cityChooseDialog == null) {
            cityChooseDialog = CityChooseDialog(mContext)
                .setOnCitySelectListener(object : CityChooseDialog.OnCitySelectListener {
                    override fun onSelect(province: String?, provinceId: String?, city: String?, cityId: String?, area: String?, areaId: String?) {
                        // 选中数据
                        selectedProvinceId = provinceId!!
                        selectedCityId = cityId!!
                        selectedAreaId = areaId!!
                        findViewById<TextView>(R.id.ad_area).text = province + " " + city + " " + area

                        // Picking a region immediately refreshes the price for the current date.
                        getAdPrice()
                    }

                })
        }
        // The dialog takes its region tree as a JSON string, so the list is serialised with Gson.
        val json = Gson().toJson(address)
        cityChooseDialog?.setData(json)
    }

    private fun getAdPrice() {
        // 获取广告价格
        if (selectedTimeStamp <= 0 || TextUtils.isEmpty(selectedProvinceId)) {
            return
        }

        showLoading()
        // The argument order is province, area, city, which differs from the province, city, area
        // order used in applyForAd.
        ApiService.getAdPrice(selectedTimeStamp.toString(), selectedProvinceId, selectedAreaId, selectedCityId,
                this.hashCode(), object : ResultCallback<ShopAdPriceEntity?> {
            override fun onSuccess(data: ShopAdPriceEntity?) {
                dismissLoading()
                findViewById<TextView>(R.id.tv_ad_price).text = "广告费：￥${data?.price}"
                adMoney = data?.price
                data?.apply {
                    // Only a non-null response sets adPriceId; this is what unlocks the submit
                    // check.
                    adPriceId = ad_config_id
                }
            }

            override fun onFailure(message: String?) {
                dismissLoading()
                showToast(message)
            }
        })
    }

    companion object StaticMember {
        const val ADIDKEY = "SellerAdActivity"
        fun startNewAct(context: Context, adId: Int) {
            // Launched for result with request code 12121, so the caller can react to the
            // RESULT_OK set after payment succeeds.
            var intent = Intent(context, SellerAdActivity()::class.java)
            intent.putExtra(ADIDKEY, adId)
            NavigationUtils.startActivityForResult(context, intent, 12121);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandle(eventBusEvent: EventBusEvent<Any>) {
        // Only event codes 1 and 2 trigger a status check; others are ignored.
        if (eventBusEvent.code == 2 || eventBusEvent.code == 1) {
            onPayCheck()
        }
    }

    fun onPayCheck() {
        // 调用充值查询接口，获取充值状态
        if (rechargeId == 0) {
            return
        }
        showLoading()
        ApiService.getRechargeStatus(rechargeId, this.hashCode(), object : ResultCallback<Int?> {
            override fun onSuccess(data: Int?) {
                dismissLoading()
                // Only a status of 1 counts as success; any other value, including null, shows the
                // failure toast.
                if (data == 1) {
                    // 充值成功
                    setResult(Activity.RESULT_OK)
                    closeActivity(mContext)
                    showToast("订单购买成功")
                } else {
                    showToast("订单购买失败")
                }
            }

            override fun onFailure(message: String?) {
                dismissLoading()
                showToast(message)
            }
        })
    }

}
