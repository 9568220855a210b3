/*
 * Shows a seller's shop profile and lets the seller edit each field from one screen. initView
 * binds click handlers and builds the page wrapper, then getShopDetailInfo loads the shop and
 * fillDatas copies it into the views and into the fields that later clicks read. Some edits are
 * saved directly from here through updateInfo: the business hours, the city choice, and the logo
 * and background after upload. Other edits open SellInfoEditActivity. Each successful save posts
 * event code 11, which this activity also receives, so it reloads the shop and redraws with the
 * server's data.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import com.caltezo.utils.ConfirmListener
import com.caltezo.cache.DateUtils
import com.caltezo.utils.DialogUtils
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBusUtils
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.dialog.CityChooseDialog
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.App
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.entity.Dishe
import com.pack.peopleglutton.entity.FileUploadEntity
import com.pack.peopleglutton.entity.ShopInfoEntity
import com.pack.peopleglutton.helper.PictureSelectHelper
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.helper.UserSession
import com.pack.peopleglutton.ui.AddressSelectActivity
import com.pack.peopleglutton.ui.seller.SellerMainActivity
import kotlinx.android.synthetic.main.activity_sell_detail.*
import org.greenrobot.eventbus.Subscribe

/**
 * Receives clicks for every row registered in initView and routes each one by view id in onClick.
 */
class SellDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built in initView with a listener that saves the province, city and area codes.
     */
    private lateinit var cityDialog: CityChooseDialog
    lateinit var mPackage: PageLayout
    /**
     * Records which image the picker was opened for, so onActivityResult can tell the logo
     * (pshtoForHead) from the background; any other value falls into the background branch.
     */
    var photoFor: Int = 0
    lateinit var mShopDataEntity: ShopInfoEntity
    /**
     * Both times are first set in fillDatas from the loaded shop, then replaced by the picker
     * callbacks; updateBusTime reads both, so they must be set before either picker is used.
     */
    lateinit var begainTime: String
    lateinit var endTime: String
    /**
     * Category ids of the shop's dishes, taken in fillDatas and passed to SellInfoEditActivity for
     * the type row; -1 until the shop has loaded.
     */
    var pos1: Int = -1
    var pos2: Int = -1

    /**
     * Rows for name, phone, parking and price open SellInfoEditActivity with a numeric field code
     * and the current value from mShopDataEntity, so they rely on fillDatas having run.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Sets photoFor before opening the picker, because the result arrives later in
            // onActivityResult and only this field says which image to replace.
            R.id.cly_tabs_container_shop_logo -> {
                //店铺头像
                photoFor = pshtoForHead
                PictureSelectHelper.openAvatarPicker(this, false)
            }
            R.id.cly_tabs_container_shop_name -> {
                SellInfoEditActivity.startNewActivity(mContext, 1, mShopDataEntity.shop_name)
            }
            R.id.cly_tabs_container_shop_address -> {
                photoFor = pshtoForBg
                NavigationUtils.startActivity(mContext, AddressSelectActivity().javaClass)
            }
            R.id.tv_loginout -> {
                DialogUtils.showConfirmDialog(this, "是否退出当前登录?", object : ConfirmListener {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        UserSession.logout()
                        App.commonHelper.reset()
                        UserSession.checkLogin(mContext)
                    }

                })
            }
            R.id.cly_tabs_container_phone -> {
                //店铺电话
                SellInfoEditActivity.startNewActivity(mContext, 2, mShopDataEntity.tel)
            }
            R.id.cly_tabs_container_parking_num -> {
                //停车位
                SellInfoEditActivity.startNewActivity(mContext, 3, mShopDataEntity.parking_num.toString())
            }
            R.id.cly_tabs_container_person_price -> {
                //人均价格
                SellInfoEditActivity.startNewActivity(mContext, 4, mShopDataEntity.price_per)
            }
            // Sets App.versionCode to 1 before opening SellerMainActivity.
            R.id.cly_tabs_container_shop_vip_time -> {
                App.versionCode = 1
                NavigationUtils.startActivity(mContext, SellerMainActivity().javaClass)
            }
            R.id.cly_tabs_container_shop_type -> {
                // Passes the two category ids kept from the last fillDatas, or 0 and 0 when the
                // shop has no dishes.
                SellInfoEditActivity.startNewActivity(mContext, pos1, pos2)
            }
            R.id.rly_btn_sell_user_bg -> {
                photoFor = pshtoForBg
                PictureSelectHelper.openAvatarPicker(mContext as BaseActivity, false)
            }
            R.id.tv_business_time_start -> {
                // Opens at 00:00 in 24-hour mode; choosing a time writes the start label and
                // begainTime, then tries to save both hours.
                timePickerDialog = TimePickerDialog(mContext, object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        var mMinute = minute.toString()
                        var mHour = hourOfDay.toString()
                        // Pads single digits so the text always has two digits per part, for
                        // example 9:05 becomes "09 : 05" with spaces around the colon.
                        if (minute < 10) {
                            mMinute = "0" + minute.toString()
                        }
                        if (hourOfDay < 10) {
                            mHour = "0" + hourOfDay.toString()
                        }
                        tv_business_time_start.text = "$mHour : $mMinute"
                        timePickerDialog?.dismiss()
                        begainTime = "$mHour : $mMinute"
                        // Runs after begainTime is updated, so the check below sees the new start
                        // against the current end.
                        updateBusTime()
                    }
                }, 0, 0, true)
                timePickerDialog?.show()
            }
            R.id.tv_business_time_end -> {

                // Mirrors the start picker but writes endTime and the end label.
                timePickerDialog = TimePickerDialog(mContext, object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        var mMinute = minute.toString()
                        var mHour = hourOfDay.toString()
                        if (minute < 10) {
                            mMinute = "0" + minute.toString()
                        }
                        if (hourOfDay < 10) {
                            mHour = "0" + hourOfDay.toString()
                        }
                        endTime = "$mHour : $mMinute"
                        tv_business_time_end.text = "$mHour : $mMinute"
                        updateBusTime()
                        timePickerDialog?.dismiss()
                    }
                }, 0, 0, true)
                timePickerDialog?.show()
            }
        }
    }

    /**
     * Holds the picker that is currently showing, so its own callback can dismiss it; each click
     * replaces it with a new dialog.
     */
    private var timePickerDialog: TimePickerDialog? = null

    /**
     * Converts both time strings with DateUtils and saves them as one "start,end" value under type
     * 6, but only when both convert to non-zero values and start is not later than end.
     */
    private fun updateBusTime() {
        var start = DateUtils.getInstance().toMillis(begainTime)
        var end = DateUtils.getInstance().toMillis(endTime)

        // A zero from either conversion stops here without a message; only a start later than the
        // end shows a toast.
        if (start == 0L || end == 0L) {
            return
        } else if (start > end) {
            showToast("开始时间不能大于结束时间，请重新调整")
            return
        }
        updateInfo("$begainTime,$endTime", 6)
    }


    /**
     * Path of the local file chosen for the logo or background; it is shown right away and then
     * uploaded.
     */
    private lateinit var selectedLogoPath: String
    private lateinit var selectedBgPath: String


    /**
     * Values stored in photoFor to tell which picker request is pending.
     */
    val pshtoForHead = 1
    val pshtoForBg = 2

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only CHOOSE_REQUEST with RESULT_OK is handled, and only the first selected item is
        // used.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            val mSelectList = PictureSelector.obtainMultipleResult(data)
            if (mSelectList != null && mSelectList.size > 0) {
                // Only the first selected item is used, even when the picker returns more than
                // one.
                val medias = mSelectList[0]
                if (photoFor == pshtoForHead) {// 获取图片路径，显示图片
                    // Falls back to the original path when the picker gave no compressed path.
                    selectedLogoPath = medias!!.compressPath
                    if (TextUtils.isEmpty(selectedLogoPath)) {
                        selectedLogoPath = medias!!.path
                    }
                    val mImageView = findViewById<GlideImageView>(R.id.iv_shop_logo)
                    mImageView.loadImage(selectedLogoPath)
                    showLoading()
                    // The loading indicator started here is closed in uploadPics' callbacks; the
                    // logo goes up with type 7 and the background below with type 17.
                    uploadPics(7, selectedLogoPath)

                } else {
                    selectedBgPath = medias!!.compressPath
                    if (TextUtils.isEmpty(selectedBgPath)) {
                        selectedBgPath = medias!!.path
                    }
                    val mBgImageView = findViewById<GlideImageView>(R.id.iv_sell_user_bg)
                    mBgImageView.loadImage(selectedBgPath)
                    showLoading()
                    uploadPics(17, selectedBgPath)
                }
            }
        }


    }

    /**
     * Uploads one local file, then passes the first returned objKey to updateInfo with the
     * caller's type; a failed upload shows the message and stops without updating anything.
     */
    private fun uploadPics(imgType: Int, selectedPath: String) {
        ApiService.uploadFilesRx(SellDetailActivity().hashCode(),
                arrayListOf(selectedPath), object : ResultCallback<List<FileUploadEntity>> {
            override fun onFailure(msg: String?) {
                showToast(msg);
                dismissLoading()
            }

            override fun onSuccess(entities: List<FileUploadEntity>?) {
                dismissLoading()
                // Only the first entity is read; a null list gives a null url, which is still
                // passed on.
                var url = entities?.get(0)?.objKey
                updateInfo(url, imgType)

            }
        });
    }

    /**
     * Sends one changed value to the server and shows a loading indicator until the reply arrives;
     * the reply counts as success only when the result equals 1.
     */
    private fun updateInfo(path: String?, type: Int) {
        showLoading()
        // Type 17 goes through updateUserInfo; every other type, including the logo's 7, goes
        // through updateShopInfo.
        if (type == 17) {
            ApiService.updateUserInfo(path, type, hashCode(), object : ResultCallback<Int> {
                override fun onSuccess(result: Int?) {
                    dismissLoading()
                    if (result != 1) {
                        showToast("更新失败")
                    } else {
                        // Posting code 11 causes onEventMainThread in this same activity to reload
                        // the shop, so the page shows the server's saved state.
                        EventBusUtils.post(EventBusEvent<Int>(11))
                        showToast("更新成功")
                    }
                }

                override fun onFailure(msg: String?) {
                    dismissLoading()
                    showToast(msg)
                }
            })

        } else {
            ApiService.updateShopInfo(path, type, hashCode(), object : ResultCallback<Int> {
                override fun onSuccess(result: Int?) {
                    dismissLoading()
                    if (result != 1) {
                        showToast("更新失败")
                    } else {
                        EventBusUtils.post(EventBusEvent<Int>(11))
                        showToast("更新成功")
                    }
                }

                override fun onFailure(msg: String?) {
                    dismissLoading()
                    showToast(msg)

                }
            })
        }
    }

    /**
     * Reacts only to code 11 and ignores all other codes; receives events only between register at
     * the end of initView and unregister in onDestroy.
     */
    @Subscribe
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        when (eventBusEvent.code) {
            11 -> {
                getShopDetailInfo()
            }
        }
    }

    private fun getShopDetailInfo() {
        // Shows the loading page until the reply arrives; a null result or a failure switches to
        // the error page, whose retry calls this method again.
        mPackage.showLoadingPage()
        ApiService.getShopInfo(hashCode(), object : ResultCallback<ShopInfoEntity> {
            override fun onSuccess(result: ShopInfoEntity?) {
                if (result != null) {
                    fillDatas(result)
                } else {
                    mPackage.showErrorPage()
                }
            }

            override fun onFailure(msg: String?) {
                showToast(msg)
                mPackage.showErrorPage()
            }


        })
    }

    /**
     * Must run before any click that reads mShopDataEntity, pos1, pos2 or the time fields, because
     * they are set only here.
     */
    private fun fillDatas(result: ShopInfoEntity) {
        mShopDataEntity = result
        mPackage.showContentPage()
        val logo = findViewById<GlideImageView>(R.id.iv_shop_logo)
        // Backslashes are removed from the logo path before it is made into a full URL; the
        // background path is used without that step.
        val logoUrl = ShopConfig.toFullUrl(result.shop_sign_pic.replace("\\", ""))
        logo.loadImageWithDefault(logoUrl, R.mipmap.head_default);

        val mShopBg = findViewById<GlideImageView>(R.id.iv_sell_user_bg)
        mShopBg.loadImage(ShopConfig.toFullUrl(result.background))

        val shopName = findViewById<TextView>(R.id.tv_shop_name)
        shopName.text = result.shop_name

        val shopAddress = findViewById<TextView>(R.id.tv_shop_buy)
        shopAddress.text = "${result.address}"

        val tel = findViewById<TextView>(R.id.et_shop_phone)
        tel.text = result.tel

        val parkingNum = findViewById<TextView>(R.id.tv_parking_num)
        parkingNum.text = "${result.parking_num}"

        val business_time_start = findViewById<TextView>(R.id.tv_business_time_start)
        business_time_start.text = result.time_begin

        val business_time_end = findViewById<TextView>(R.id.tv_business_time_end)
        business_time_end.text = result.time_end

        val price_per = findViewById<TextView>(R.id.et_price_per)
        price_per.text = "￥" + result.price_per

        val shopType = findViewById<TextView>(R.id.tv_shop_type_name)
        val dishes: List<Dishe> = result.dishes
        // Reset on each load so that ids from an earlier load do not carry over; with no dishes
        // both stay 0.
        pos1 = 0;
        pos2 = 0;
        // Joins dish names with commas and takes the first dish's c_id as pos1 and the last later
        // dish's c_id as pos2; for example, dishes A (3), B (8), C (12) give "A,B,C", pos1 3 and
        // pos2 12, and a single dish leaves pos2 at 0.
        if (dishes.isNotEmpty()) {
            val sb = StringBuffer()
            for (index in 0 until dishes.size) {
                val shopType = dishes[index]
                sb.append(shopType.name)
                sb.append(",")
                if (index == 0) {
                    pos1 = shopType.c_id
                } else {
                    pos2 = shopType.c_id
                }
            }
            val result = sb.toString()
            // Drops the trailing comma added after the last name.
            shopType.text = result.substring(0, sb.length - 1)
        } else {
            shopType.text = ""
        }

        // Stores the loaded hours so a later edit of only one end still has the other to compare
        // with in updateBusTime.
        begainTime = result.time_begin
        endTime = result.time_end

        //vip有效期
        findViewById<TextView>(R.id.tv_shop_vip_time).text = result.vip_end_time
        // The expiry date set above is replaced with a green open-VIP prompt when is_vip() is
        // below 1.
        if (result.is_vip() < 1) {
            findViewById<TextView>(R.id.tv_shop_vip_time).text = "开通VIP"
            findViewById<TextView>(R.id.tv_shop_vip_time).setTextColor(resources.getColor(R.color.green_11B57C))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the ended activity no longer receives code 11 and reloads.
        EventBusUtils.unregister(this)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("店铺信息")

        val scrollView = findViewById<NestedScrollView>(R.id.root)
        // Wraps the scroll view so the loading, error and content states can be swapped, and retry
        // from the error page reloads the shop.
        mPackage = PageLayout.Builder(mContext).initPage(scrollView).setOnRetryListener(object : PageLayout.OnRetryListener {
            override fun onRetry() {
                getShopDetailInfo()
            }
        }).create()
        findViewById<ConstraintLayout>(R.id.rly_btn_sell_user_bg).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_shop_logo).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_loginout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_shop_vip_time).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_shop_name).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_shop_address).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_phone).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_parking_num).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_business_time_start).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_business_time_end).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_person_price).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cly_tabs_container_shop_type).setOnClickListener(this)
        // On a selection, saves the three codes as one comma-joined value under type 5 and shows
        // the three names right away, before the server replies.
        cityDialog = CityChooseDialog(mContext).setOnCitySelectedListener(object : CityChooseDialog.OnCitySelectedListener {
            override fun onCitySelected(provinceName: String, provinceCode: String, cityName: String, cityCode: String, areaName: String, areaCode: String) {
                updateInfo("$provinceCode,$cityCode,$areaCode", 5)
                val shopAddress = findViewById<TextView>(R.id.tv_shop_buy)
                shopAddress.text = provinceName + "  " + cityName + "  " + areaName
            }
        })
        // Starts loading before EventBus registration, so an event posted during this first load
        // is not received here.
        getShopDetailInfo()
        EventBusUtils.register(this)
    }
}
