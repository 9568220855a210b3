/*
 * Shows a user or shop profile screen, either the signed-in user's own or someone else's, chosen
 * by the id passed in the launching intent. initView resolves that id, starts loadUserInfo, and on
 * success the result is drawn by showUserInfo before the endorsement list is fetched and drawn by
 * showEndorList. The id is compared with UserSession.getUserId() throughout to switch between
 * own-profile and other-user controls. Three fragment tabs are kept in step with a radio group,
 * and event bus messages trigger a profile refresh, a complaint screen or blocking.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.dialog.ShareMoreDialog
import com.pack.peopleglutton.entity.UserEndorEntity
import com.pack.peopleglutton.entity.UserInfoEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.helper.UserPrefs
import com.pack.peopleglutton.helper.UserSession
import com.pack.peopleglutton.immessage.ChatManager
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity
import com.pack.peopleglutton.ui.glutton.release.GluReleaseActivity
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_glu_user_center.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GluUserCenterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in initView; showEndorList puts at most the first six endorsements into it.
     */
    private lateinit var hitCallAdapter: HitCallAdapter
    /**
     * Id of the profile being shown; a value of 0 or less from the intent is replaced by the
     * signed-in user's id in initView.
     */
    var shopId:Int = 0
    /**
     * Assigned only in showUserInfo when the server returns a non-null profile; the head and share
     * click branches read it, so they need one successful load first.
     */
    private lateinit var userInfoEntity: UserInfoEntity
    /**
     * Mirrors whether the viewer follows this profile; set from is_focus on every load and flipped
     * by the follow button callbacks, and it decides whether a tap sends focus or unfocus.
     */
    private var isFocus = false
    /**
     * True only between onResume and onPause; events 15 and 16 act only when it is true, so of
     * several instances on the bus only the visible one responds.
     */
    private var isForeground = false
    lateinit var pageLayout: PageLayout
    /**
     * Filled once in initTabs and read by SellPageAdapter through the same list.
     */
    val fragList = ArrayList<Fragment>()
    override fun onClick(v: View?) {
        // The last four branches check whether shopId is the signed-in user: the "more" link opens
        // either the user's own endorsed-shop list or the endorsement list for shopId, and the
        // focus and fans counters only navigate on one's own profile.
        when (v!!.id) {
            R.id.iv_user_head -> ImageGalleryActivity.start(mContext, arrayOf<String>(userInfoEntity.avatar.toString()), 0)
            R.id.btn_back -> onLeftClick()
            R.id.btn_share ->
                ShareMoreDialog(mContext, userInfoEntity.share_title, userInfoEntity.share_sub_title,
                        userInfoEntity.share_icon, userInfoEntity.share_url).setHideOther(shopId==UserSession.getUserId()).show()

            R.id.tv_hit_call_more ->
                if(shopId==UserSession.getUserId()){
                    NavigationUtils.startActivity(mContext, GluMyCallShopActivity::class.java)
                }else{
                    GluEndorShopListActivity.StaticMember.newActivity(mContext,shopId)
                }

            R.id.lly_focus_container -> if(shopId==UserSession.getUserId()) {
                NavigationUtils.startActivity(mContext, GluMyFocusActivity::class.java)
            }
            R.id.lly_fans_container -> if(shopId==UserSession.getUserId()) {
                NavigationUtils.startActivity(mContext, GluMyFansActivity::class.java)
            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleBarVisible(false)
        // A missing extra gives 0, which the check below turns into the signed-in user's id.
        shopId=intent.getIntExtra(Launcher.EXTRA_SHOP_ID,0)
        // The retry listener reads shopId when tapped, so it uses the value after the fallback
        // below.
        pageLayout=PageLayout.Builder(mContext).setTarget(root).setOnRetryListener(object :PageLayout.OnRetryListener{
            override fun onRetry() {
                loadUserInfo(shopId)
            }
        }).build()

        if(shopId<=0){
            shopId = UserSession.getUserId()
        }

        // The loading state stays until loadUserInfo's callback hides it or switches to the error
        // view.
        pageLayout.showLoading()
        loadUserInfo(shopId) //加载用户资料

        rcy_hit_call_list.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        hitCallAdapter = HitCallAdapter(mContext)
        rcy_hit_call_list.adapter = hitCallAdapter
        initTabs()
        bindTodoListeners()
        // Paired with the unregister in onDestroy.
        EventBus.register(this)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_glu_user_center
    }

    object Launcher {
        const val EXTRA_SHOP_ID = "SHOP_ID_KEY"

        /**
         * initView reads the id back with a default of 0, so an id of 0 or less shows the caller's
         * own profile.
         */
        fun startNewActivity(context: Context, shopId: Int?) {
            val mIntent = Intent(context, GluUserCenterActivity::class.java)
            mIntent.putExtra(EXTRA_SHOP_ID, shopId)
            NavigationUtils.startActivity(context, mIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }
    /**
     * Runs on the main thread; the codes handled are 8 to reload the profile, 15 to open the
     * complaint screen and 16 to block this profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMain(eventBusEvent: EventBusEvent<Any>) {
        when(eventBusEvent.code){
            //刷新用户资料
            8 ->{
                loadUserInfo(shopId)
            }

            //投诉商家
            15 ->{
                if (isForeground) {
                    ComplainUserActivity.StaticMember.startNewActivity(mContext,shopId)
                }
            }

            //拉黑商家
            16 ->if (isForeground) {
                showLoading()
                // The server reply counts as success only when it is exactly 1; only then is the
                // same id also added to the chat blacklist.
                ApiService.black(hashCode(),shopId.toString(),object :ResultCallback<Int>{
                    override fun onSuccess(t: Int?) {
                        dismissLoading()
                        // A null reply or any value other than 1, for example 0, shows the failure
                        // toast.
                        if (t==null||t!=1){
                            showToast("操作失败")
                        }else{
                            ChatManager.getInstance().addToBlacklist(shopId.toString())//将商户加入聊天黑名单
                            showToast("操作成功")
                        }
                    }

                    override fun onFailure(msg: String?) {
                        dismissLoading()
                        showToast(msg)
                    }
                })
            }
        }
    }
    private fun bindTodoListeners() {
        rly_todo.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                NavigationUtils.startActivity(mContext, GluReleaseActivity::class.java)
            }
        })
        tv_focus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //关注或取消关注
                showLoading()
                // On a reply of 1 the request flips isFocus, swaps the button text, reloads the
                // profile so the fan count and is_focus come from the server, and moves the cached
                // follow count by one; other replies only close the loading indicator.
                if (isFocus) {
                    ApiService.unfocus(hashCode(), shopId.toString(), object : ResultCallback<Int> {
                        override fun onSuccess(t: Int?) {
                            dismissLoading()
                            if (t != null && t == 1) {
                                isFocus = false
                                tv_focus.text="关注TA"
                                loadUserInfo(shopId)
                                // For example a cached count of 5 becomes 4 here, and the follow
                                // branch below would make it 6.
                                UserPrefs.setFocusNum(UserPrefs.getFocusNum() - 1)
                            }
                        }

                        override fun onFailure(msg: String?) {
                            dismissLoading()
                            showToast(msg)
                        }
                    })
                } else {
                    ApiService.focus(hashCode(), shopId.toString(), object : ResultCallback<Int> {
                        override fun onSuccess(t: Int?) {
                            dismissLoading()
                            if (t != null && t == 1) {
                                isFocus = true
                                tv_focus.text="取消关注"
                                loadUserInfo(shopId)
                                UserPrefs.setFocusNum(UserPrefs.getFocusNum() + 1)
                            }
                        }

                        override fun onFailure(msg: String?) {
                            dismissLoading()
                            showToast(msg)
                        }
                    })
                }
            }
        })
        tv_chat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The chat title is taken from the name label, which is filled only after the
                // profile has loaded.
                ChatManager.getInstance().startPrivateChat(mContext, shopId.toString(), tv_user_name.text.toString())
            }
        })
    }

    /**
     * The endorsement list is requested only after a profile reply arrives; on failure the error
     * view is shown, and its retry listener calls this again.
     */
    private fun loadUserInfo(targetId: Int) {
        ApiService.getUserInfo(hashCode(),targetId.toString(),object :ResultCallback<UserInfoEntity>{
            override fun onSuccess(t: UserInfoEntity?) {
                // A successful call with a null body still hides the layout here, and showUserInfo
                // then switches it back to the error view.
                pageLayout.hide()
                showUserInfo(t)
                loadEndorList(targetId)
            }

            override fun onFailure(msg: String?) {
                pageLayout.showError()
            }
        })

    }

    private fun loadEndorList(targetId: Int) {

        ApiService.getMyEndorsementList(1,targetId.toString(),hashCode(),object : ResultCallback<List<UserEndorEntity>> {
            override fun onSuccess(t: List<UserEndorEntity>?) {
                // Both outcomes close the loading indicator, so the screen does not stay blocked
                // whether or not the list loads.
                dismissLoading()
                showEndorList(t)
            }

            override fun onFailure(msg: String?) {
                dismissLoading()
                showToast(msg)
            }

        })
    }
    /**
     * A null or empty list hides the whole endorsement section. More than six entries, for example
     * nine, shows the first six plus the "more" link. Six or fewer, for example four, shows them
     * all and makes the link INVISIBLE, which keeps its space, rather than GONE.
     */
    private fun showEndorList(endorLists: List<UserEndorEntity>?){
        if(endorLists==null||endorLists.isEmpty()){
            tv_lable_call.visibility=View.GONE
            tv_hit_call_more.visibility=View.GONE
            rcy_hit_call_list.visibility=View.GONE
            view_line_2.visibility=View.GONE
        }else{
            tv_lable_call.visibility=View.VISIBLE
            rcy_hit_call_list.visibility=View.VISIBLE
            view_line_2.visibility=View.VISIBLE
            if (endorLists.size>6){
                tv_hit_call_more.visibility=View.VISIBLE
                hitCallAdapter.setNewDatas(endorLists.subList(0,6))
            }else{
                tv_hit_call_more.visibility=View.INVISIBLE
                hitCallAdapter.setNewDatas(endorLists)
            }
        }
    }
    /**
     * The own-profile and other-user containers are only ever made visible here, and which one is
     * chosen depends on the uid returned by the server.
     */
    private fun showUserInfo(userInfo: UserInfoEntity?) {
        if (userInfo==null){
            pageLayout.showError()
            return
        }
        userInfoEntity = userInfo
        if (UserSession.getUserId() == userInfoEntity.uid) {
            rly_todo.visibility = View.VISIBLE
        } else {
            lly_other_user_container.visibility = View.VISIBLE
        }

        // A vip_level of 0 or below hides the badge.
        iv_vip_flag.visibility = if (userInfoEntity.vip_level <= 0) View.GONE else View.VISIBLE

        iv_user_head.loadAvatar(ShopConfig.toFullUrl(userInfoEntity.avatar))

        tv_user_name.text = userInfoEntity.username

        // The sex icon is applied to the age label itself, so when the age is 0 or below, hiding
        // that label hides the icon too.
        UserPrefs.applySexIcon(tv_user_age, userInfoEntity.sex)

        if (userInfoEntity.age <= 0) {
            tv_user_age.visibility = View.GONE
        } else {
            tv_user_age.visibility = View.VISIBLE
            tv_user_age.text = userInfoEntity.age.toString()
        }
        tv_user_star.text = userInfoEntity.constellation

        iv_user_bg.loadImage(ShopConfig.toFullUrl(userInfoEntity.background), R.mipmap.ic_user_bg_default)

        tv_user_focus_num.text = userInfoEntity.focus_num.toString()

        tv_user_fans_num.text = userInfoEntity.fans_num.toString()

        tv_user_desc.text = if (TextUtils.isEmpty(userInfoEntity.introduction)) "添加个人简介，可让大家更快地认识你" else userInfoEntity.introduction

        //距离
        if(shopId==UserSession.getUserId()){
            tv_arrange.visibility=View.GONE
        }else{
            tv_arrange.visibility=View.VISIBLE
            tv_arrange.text=userInfoEntity.distance.toString()
        }

        // Only an is_focus of exactly 1 counts as following; any other value is shown as "关注TA".
        isFocus = userInfoEntity.is_focus == 1

        tv_focus.text= if (userInfoEntity.is_focus == 1) "取消关注" else "关注TA"
    }



    /**
     * Pages 0–2 hold the works, sign and collection fragments in that order. A page change checks
     * the matching radio button and a checked button selects the matching page, so the two
     * listeners call each other. The loop ends because re-selecting the current page or the
     * already checked button triggers nothing further. The header click listeners are also
     * attached here.
     */
    private fun initTabs() {
        fragList.add(GluWorkFragment())
        fragList.add(GluSignCardFragment())
        fragList.add(GluCollectionFragment())
        pager.adapter = SellPageAdapter()
        btn_back.setOnClickListener(this)
        iv_user_head.setOnClickListener(this)
        btn_share.setOnClickListener(this)
        lly_focus_container.setOnClickListener(this)
        lly_fans_container.setOnClickListener(this)
        tv_hit_call_more.setOnClickListener(this)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> rg_tabs.check(R.id.rb_tab_works)
                    1 -> rg_tabs.check(R.id.rb_tab_sign)
                    2 -> rg_tabs.check(R.id.rb_tab_coloc)
                    else -> {
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        rg_tabs.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_tab_works -> pager.setCurrentItem(0)
                    R.id.rb_tab_sign -> pager.setCurrentItem(1)
                    R.id.rb_tab_coloc -> pager.setCurrentItem(2)
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Reads fragList as it stands, so the fragments must be added before the adapter is set on the
     * pager.
     */
    inner class SellPageAdapter : FragmentPagerAdapter(supportFragmentManager) {
        private val fragments = fragList

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }


    /**
     * Renders each endorsement with its photo, its shop name, and a tap that opens that shop's
     * main screen by shop_id; a null entity leaves the tap doing nothing.
     */
    class HitCallAdapter(context: Context) : BaseRvAdapter<UserEndorEntity>(context, R.layout.layout_hitcall_item) {
        override fun convert(holder: ViewHolder?, entity: UserEndorEntity?, position: Int) {
            bindItem(holder, entity, position)
        }

        protected fun bindItem(holder: ViewHolder?, entity: UserEndorEntity?, position: Int) {
            // Relative picture paths go through ShopConfig.toFullUrl before loading, the same way
            // as the avatar and background above.
            holder?.getView<GlideImageView>(R.id.iv_user_photo)?.loadPhoto(ShopConfig.toFullUrl(entity?.pic))
            holder?.setText(R.id.tv_user_name, entity?.shop_name)
            holder?.setOnClickListener(R.id.csy_root, object : View.OnClickListener {
                override fun onClick(v: View) {
                    entity?.let { 
                        GluShopMainActivity.launch(mContext,entity.shop_id)
                    }
                }
            })
        }
    }
}
