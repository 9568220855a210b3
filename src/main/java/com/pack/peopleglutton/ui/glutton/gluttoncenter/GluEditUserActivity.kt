/*
 * Shows the current user's profile and lets them change its parts. initView builds a PageLayout,
 * wires the row click listeners, starts the first profile load and registers with EventBus. Each
 * load goes through bindUserInfo into the views and into the userInfo, sex, age and star fields,
 * which later clicks pass to the editor screens. Opening a picker sets editType first.
 * onActivityResult then either sends the avatar path straight to updateUserInfo or uploads the
 * file through uploadPic, and a result of 1 from either path sends EventBus event 8, which
 * onHandleMsg answers by reloading the profile.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.utils.OnDialogListener
import com.caltezo.utils.DialogUtils
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.http.DataCallback
import com.pack.peopleglutton.base.App
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.entity.FileUploadEntity
import com.pack.peopleglutton.entity.FileUploadOwnEntity
import com.pack.peopleglutton.entity.UserInfoEntity
import com.pack.peopleglutton.helper.PictureSelectHelper
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.helper.UserSession
import com.pack.peopleglutton.ui.glutton.glu.GluSelectAreaActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GluEditUserActivity : BaseActivity(), View.OnClickListener {

    /**
     * Records which picker was opened last. onActivityResult reads it to choose the avatar or
     * upload branch, and uploadPicObservable reads it again to choose its upload call. It starts
     * as USERNAME, and each click that opens a picker overwrites it.
     */
    private var editType: Int = EditType.USERNAME
    /**
     * Assigned in initView before loadUserInfo first runs, because both loadUserInfo callbacks and
     * the retry listener use it.
     */
    lateinit var pageLayout: PageLayout

    override fun onClick(v: View?) {
        when (v?.id) {
            // The background row sets editType to OTHER, not BACKGROUND. Its picked image
            // therefore goes through uploadPic, and the server update receives 17 as the edit
            // type.
            R.id.rly_btn_user_bg -> {
                editType = EditType.OTHER
                PictureSelectHelper.openAvatarPicker(mContext as BaseActivity, false)
            }
            // The avatar row sets AVATAR, so onActivityResult skips uploadPic and passes the
            // picked path directly to updateUserInfo.
            R.id.rly_btn_head -> {
                editType = EditType.AVATAR
                PictureSelectHelper.openImageCropPicker(mContext as BaseActivity, true)
            }
            R.id.rly_btn_user_name -> {
                // A null username, or userInfo not yet loaded, passes an empty string.
                GluInfoEditActivity.StaticMember.startNewActivity(mContext, EditType.USERNAME,
                        userInfo?.username ?: "")
            }
            R.id.rly_btn_simple_dsc -> {
                GluInfoEditActivity.StaticMember.startNewActivity(mContext, EditType.INTRODUCTION,
                        userInfo?.introduction ?: "")
            }
            R.id.rly_btn_user_other -> {
                // star stays empty until a loaded profile has a non-null constellation.
                GluEditOtherActivity.StaticMember.startNewActivity(mContext, sex, age, star)
            }
            R.id.rly_btn_user_address -> {
                val intent = Intent(mContext, GluSelectAreaActivity().javaClass)
                intent.putExtra("loadLocalData", 0)
                NavigationUtils.startActivity(mContext, intent)
            }
            R.id.rly_btn_buy_vip -> {
                NavigationUtils.startActivity(mContext, GluBuyVipActivity().javaClass)
            }
            R.id.tv_logout -> {
                // The logout steps run only after the user confirms, in this order: the session is
                // cleared, the app helper is told, then checkLogin runs with this context.
                // Cancelling does nothing.
                DialogUtils.showConfirmDialog(this, "是否退出当前登录?", object : OnDialogListener {
                    override fun onConfirm() {
                        UserSession.logout()
                        App.commonHelper.onLogout()
                        UserSession.checkLogin(mContext)
                    }

                    override fun onCancel() {
                    }

                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the picker's request code with RESULT_OK is handled. Any other result, or an empty
        // selection, leaves the views and the server untouched.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == RESULT_OK) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null && !selectList.isEmpty()) {
                    val localMedia = selectList[0]
                    // The compressed file is preferred. When compressPath is null or empty, the
                    // original path is used instead.
                    var cutPath = localMedia.compressPath
                    if (TextUtils.isEmpty(cutPath)) {
                        cutPath = localMedia.path
                    }
                    if (editType == EditType.AVATAR) {
                        // The preview shows before the server answers. On failure it stays until
                        // the next loadUserInfo rebinds the stored avatar.
                        findViewById<GlideImageView>(R.id.iv_head).loadAvatar(ShopConfig.toFullUrl(cutPath))
                        showLoading()
                        // cutPath is wrapped in a FileUploadEntity and handed straight to
                        // updateUserInfo, with no upload step. This chain has no subscribeOn or
                        // observeOn, so the observer runs on whatever thread ApiService calls back
                        // on.
                        val observable = updateUserInfo(FileUploadEntity(cutPath, 0), editType)
                        observable?.subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(value: Any) {
                                // updateUserInfo only emits Int, so the cast holds. A value of 1
                                // counts as success, and any other value shows 更新失败.
                                val handleMsg = value as Int
                                handleResult(handleMsg)
                            }

                            override fun onError(e: Throwable) {
                                dismissLoading()
                                showToast(e.message)
                            }

                            override fun onComplete() {

                            }

                            private fun handleResult(result: Int) {
                                dismissLoading()
                                if (result == 1) {
                                    // Event 8 comes back through onHandleMsg, which reloads the
                                    // profile so the server copy replaces the preview.
                                    EventBus.sendEvent(EventBusEvent<Any>(8))
                                } else {
                                    showToast("更新失败")
                                }
                            }

                        })
                    } else {
                        findViewById<GlideImageView>(R.id.iv_user_bg).loadImage(cutPath)
                        uploadPic(editType, cutPath)
                    }
                }
            }
        }
    }

    /**
     * Runs the upload and the profile update as one chain. The activity's hashCode is emitted with
     * subscription on the io scheduler, uploadPicObservable turns the file into a
     * FileUploadEntity, and updateUserInfo sends that entity with edittype. The Int result is then
     * handled on the main thread. A failure in either step skips the rest and reaches onError,
     * which hides the loading view and shows the message.
     */
    private fun uploadPic(edittype: Int, filePath: String) {
        showLoading()
        Observable.just(hashCode()).subscribeOn(Schedulers.io()).flatMap { uploadPicObservable(it, filePath) }
                .flatMap { updateUserInfo(it, edittype) }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: Any) {
                        val handleMsg = value as Int
                        handleResult(handleMsg)
                    }


                    override fun onError(e: Throwable) {
                        dismissLoading()
                        showToast(e.message)
                    }

                    private fun handleResult(result: Int) {
                        dismissLoading()
                        if (result == 1) {
                            EventBus.sendEvent(EventBusEvent<Any>(8))
                        } else {
                            showToast("更新失败")
                        }
                    }

                })

    }

    /**
     * Wraps the callback-based ApiService.updateUserInfo as an Observable that sends one request
     * per subscription. It emits the Int result or fails, and a null result becomes an error with
     * the message 更新失败. The emitter never calls onComplete, so no observer's onComplete runs.
     */
    private fun updateUserInfo(entity: FileUploadEntity, edittype: Int): Observable<Int> {
        return Observable.create<Int> {
            ApiService.updateUserInfo(entity.objKey, edittype, hashCode(), object : DataCallback<Int> {
                override fun onSuccess(result: Int?) {
                    if (result != null) {
                        it.onNext(result)
                    } else {
                        it.onError(Throwable("更新失败"))
                    }
                }

                override fun onError(message: String?) {
                    it.onError(Throwable(message))
                }

            })
        }
    }

    /**
     * Chooses the upload call by the editType field, not by a parameter. AVATAR uses uploadFile
     * and builds an entity from file_id. Every other type uses uploadFilesRx and keeps only the
     * first returned entity. A null or empty answer fails with 上传失败.
     */
    private fun uploadPicObservable(hashCode: Int, filePath: String): Observable<FileUploadEntity> {
        return Observable.create<FileUploadEntity> {
            if (editType == EditType.AVATAR) {
                ApiService.uploadFile(filePath, hashCode, object : DataCallback<FileUploadOwnEntity> {
                    override fun onSuccess(result: FileUploadOwnEntity?) {
                        if (result != null) {
                            val entity = FileUploadEntity(result.file_id, 0)
                            it.onNext(entity)
                        } else {
                            it.onError(Throwable("上传失败"))
                        }
                    }

                    override fun onError(message: String?) {
                        it.onError(Throwable(message))
                    }

                })
            } else {
                ApiService.uploadFilesRx(hashCode, mutableListOf(filePath), object : DataCallback<List<FileUploadEntity>> {
                    override fun onSuccess(result: List<FileUploadEntity>?) {
                        if (result != null && !result.isEmpty()) {
                            it.onNext(result[0])
                        } else {
                            it.onError(Throwable("上传失败"))
                        }
                    }

                    override fun onError(message: String?) {
                        it.onError(Throwable(message))
                    }

                })

            }
        }
    }

    override fun provideContentViewId(): Int = R.layout.activity_glu_edit_user

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("个人信息")
        //初始化一个分页布局
        pageLayout = PageLayout.Builder(mContext)
                .initPage(findViewById<LinearLayout>(R.id.lly_root))
                .setOnRetryListener(object : PageLayout.OnRetryListener {
                    override fun onRetry() {
                        // Retry shows the loading page again. loadUserInfo's callbacks then hide
                        // it or show the error page.
                        pageLayout.showLoading()
                        loadUserInfo()
                    }

                })
                .create()
        findViewById<RelativeLayout>(R.id.rly_btn_head).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_user_name).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_user_other).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_user_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_simple_dsc).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_buy_vip).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_user_bg).setOnClickListener(this)
        // The loading page stays up until the first getUserInfo answer either hides it or replaces
        // it with the error page.
        pageLayout.showLoading()
        loadUserInfo()
        // onDestroy undoes this registration, which onHandleMsg depends on.
        EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    /**
     * Events 8 and 103 both lead to the same full reload through loadUserInfo, which rebinds every
     * view from the server copy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMsg(msg: EventBusEvent<Any>) {
        // 8：资料更新成功后发出的事件
        when (msg.code) {
            8,
            103 -> {
                loadUserInfo()
            }
        }

    }

    fun loadUserInfo() {
        // The activity's hashCode and an empty string are the first two arguments. No page state
        // changes until one of the callbacks runs.
        ApiService.getUserInfo(hashCode(), "", object : DataCallback<UserInfoEntity> {
            override fun onSuccess(result: UserInfoEntity?) {
                // A null result still hides the page and binds. The missing fields below are then
                // shown empty, e.g. "未设置    " for the description.
                pageLayout.hide()
                bindUserInfo(result)
            }

            override fun onError(msg: String?) {
                pageLayout.showError()
            }

        })
    }

    /**
     * Kept from the last successful load so the name and introduction rows can prefill their
     * editors. It is null before then, and also after a load that answered null.
     */
    var userInfo: UserInfoEntity? = null

    /**
     * sex and age stay -1, and star stays empty, until a load carries values. Each keeps its old
     * value when a later load has null there. All three go to GluEditOtherActivity.
     */
    var sex = -1
    var age = -1
    var star: String = ""
    /**
     * Binds every row from one result, reading null-safely so a null result shows blanks and 未设置.
     * For sex 1, age 25 and constellation "X", the description row reads "男  25  X". An address
     * with only a province P reads "P  ".
     */
    private fun bindUserInfo(result: UserInfoEntity?) {
        userInfo = result
        findViewById<GlideImageView>(R.id.iv_head).loadAvatar(ShopConfig.toFullUrl(result?.avatar))
        findViewById<GlideImageView>(R.id.iv_user_bg).loadImage(ShopConfig.toFullUrl(result?.background))
        findViewById<TextView>(R.id.tv_user_name).setText(result?.username)
        // This local sex is the display label and shadows the field, which is why the lines below
        // write this.sex.
        val sex = if (result?.sex == 1) {
            "男"
        } else if (result?.sex == 2) {
            "女"
        } else {
            "未设置"
        }
        result?.sex?.let {
            this.sex = it
        }
        result?.age?.let {
            this.age = it
        }
        result?.constellation?.let {
            star = it
        }
        findViewById<TextView>(R.id.tv_user_desc).setText("$sex  ${result?.age ?: ""}  ${result?.constellation ?: ""}")
        findViewById<TextView>(R.id.tv_address).setText("${result?.province ?: ""} ${result?.city ?: ""} ${result?.area ?: ""}")
        findViewById<TextView>(R.id.tv_user_simple_dsc).setText("${result?.introduction ?: ""}")
        // A VIP level of 1 or more shows vip_end_time as text. A null or lower level shows 开通vip
        // in color text_color_1caebf.
        if (result?.vip_level != null && result.vip_level!! >= 1)
            findViewById<TextView>(R.id.tv_vip_date).setText(result.vip_end_time.toString())
        else {
            findViewById<TextView>(R.id.tv_vip_date).setText("开通vip")
            findViewById<TextView>(R.id.tv_vip_date).setTextColor(resources.getColor(R.color.text_color_1caebf))
        }

    }

    /**
     * Codes passed as the edit type to ApiService.updateUserInfo and to the editor screens.
     * onClick sets AVATAR or OTHER before it opens a picker.
     */
    object EditType {
        const val USERNAME = 1
        const val AVATAR = 2
        const val BACKGROUND = 3
        const val INTRODUCTION = 6
        const val OTHER = 17
    }
}
