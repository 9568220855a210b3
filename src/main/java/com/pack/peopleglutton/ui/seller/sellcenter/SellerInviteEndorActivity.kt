/*
 * Lets a seller invite users to an endorsement position whose id arrives in the launching intent.
 * The screen has two modes: a radio tab bar over a two-page ViewPager of
 * SellerEndorInvitedFragment instances, and a keyword search list that takes the tabs' place once
 * a search is entered. A search stores the keyword in searchContent and requests a page of users
 * at the shared pageNo, handing the result to dataListPicker, while the dataEmpty and dataMore
 * overrides show the empty state or fill the adapter. Each result row's invite button calls
 * inviteEndor, which posts an event bus event on success.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.caltezo.cache.KeyboardUtils
import com.caltezo.cache.NavigationUtils
import com.caltezo.cache.event.EventBusEvent
import com.caltezo.cache.event.EventBusUtils
import com.caltezo.widget.TitleBarLayout
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.EndorEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_seller_invite_endor.*

/**
 * @func 卖家邀请代言人
 */

class SellerInviteEndorActivity : BaseListPickerActivity<EndorEntity>(), OnLoadMoreListener {

    // Shows the empty view over the search list, which mPageLayout wraps.
    override fun dataEmpty() {
        // 搜索无结果
        mPageLayout.showEmpty()
    }

    // When loadMore is true the rows are appended; otherwise they replace the adapter contents.
    // hasMore then turns load-more on the list on or off.
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<EndorEntity>) {
        mPageLayout.hide()
        if (loadMore){
            invitedAdapter.addDatas(dataList)
        }else{
            invitedAdapter.datas = dataList
        }
        rcy_endor_invite_search_list.setLoadMoreEnable(hasMore)

    }

    // Requests the next page with the stored keyword and the current pageNo, so a keyword search
    // must already have set searchContent.
    override fun onLoadMore() {
        searchEndor()
    }

    // Switches the search RecyclerView between loading, empty, error and content states; assigned
    // in initSearchList.
    lateinit var mPageLayout: PageLayout
    private lateinit var mPageAdapter: InvitePageAdapter
    // Endorsement position id from the intent, 0 if absent; copied into both tab fragments and
    // sent with every invite request.
    var endorPositionId: Int = 0
    // Adapter for the search result rows, also assigned in initSearchList.
    private lateinit var invitedAdapter: EndorInvitedAdapter

    // Handles the title bar's right text action, labelled in initView.
    override fun actionRightClickEvent() {
        // 跳转到代言记录页
        NavigationUtils.startActivity(mContext, SellerEndorRecordActivity::class.java)
    }
    // Sets up the title bar, the tab pager and the search field, then builds the search list last.
    // The listeners set here use mPageLayout and invitedAdapter only after user input, by which
    // time initSearchList has assigned them.
    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("邀请代言人")
        titleBar.actionType = TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT
        titleBar.setRightTextString("邀请")
        titleBar.rightTxtColorStateList = R.color.color_392E14

        mPageAdapter = InvitePageAdapter()
        // Read before the adapter is attached so that pages built by getItem copy the real id.
        endorPositionId = intent.getIntExtra(ENDORID_KEY,0)
        sell_invite_viewpager.adapter = mPageAdapter
        sell_invite_viewpager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the radio tabs in step with a swiped page: page 0 is the recommended tab, page
            // 1 the history tab.
            override fun onPageSelected(position: Int) {
                if (position==0){
                    rg_tabs.check(R.id.rb_tab_recom)
                }else {
                    rg_tabs.check(R.id.rb_tab_history)
                }
            }

        })
        // The reverse link, where picking a tab moves the pager. Checking an already checked tab
        // or selecting the current page fires no further callback, so the two listeners do not
        // loop.
        rg_tabs.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId==R.id.rb_tab_recom){
                // 推荐代言人
                sell_invite_viewpager.currentItem = 0
            }else{
                // 邀请记录
                sell_invite_viewpager.currentItem = 1
            }
        }

        // Only the Enter key's ACTION_UP starts a search, so one press does not send two requests.
        // Other keys and an empty keyword return false and leave the event unconsumed.
        et_search_endor.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && null != event && event.action == KeyEvent.ACTION_UP){
                // 发起搜索
                val searchKeyword = et_search_endor.text.toString()
                if (TextUtils.isEmpty(searchKeyword)){
                    showToast("啥也没输入哦")
                }else{
                    // A new keyword search starts again at pageNo 1, the same as a retry.
                    pageNo = 1
                    // Switches to search mode: the tabs hide, and the result list and clear button
                    // appear.
                    lly_tabs_container.visibility = View.GONE
                    lly_search_result_container.visibility = View.VISIBLE
                    lly_btn_delete_search.visibility = View.VISIBLE
                    mPageLayout.showLoading()
                    KeyboardUtils.hideSoftInput(this@SellerInviteEndorActivity)
                    searchEndorByKeyword(searchKeyword)
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        // 搜索列表
        initSearchList()
    }

    // Builds mPageLayout around the result list, registers this activity for load-more, attaches
    // the adapter and wires the clear button.
    private fun initSearchList() {
        // A retry repeats the last keyword search from pageNo 1.
        mPageLayout = PageLayout.Builder(mContext).initPage(rcy_endor_invite_search_list).setOnRetryListener(object : PageLayout.OnRetryListener{
            override fun onRetry() {
                pageNo = 1
                searchEndor()
            }
        }).create()
        // 加载更多
        rcy_endor_invite_search_list.setOnLoadMoreListener(this)
        invitedAdapter = EndorInvitedAdapter(mContext)
        rcy_endor_invite_search_list.setAdapter(invitedAdapter)
        // Returns to tab mode and empties the field, but the old rows stay in invitedAdapter until
        // the next result arrives.
        lly_btn_delete_search.setOnClickListener {
            // 删除搜索内容 显示Tabs
            lly_tabs_container.visibility = View.VISIBLE
            lly_search_result_container.visibility = View.GONE
            lly_btn_delete_search.visibility = View.GONE
            et_search_endor.setText("")
        }
    }
    // Fetches one page of users matching searchContent at the current pageNo and passes the list
    // to the base class's dataListPicker.
    private fun searchEndor(){
        ApiService.getUserList(pageNo, searchContent, 0, hashCode(), object : ResultCallback<List<EndorEntity>> {
            override fun onSuccess(t: List<EndorEntity>?) {
                dataListPicker(t)
            }

            override fun onFailure(errorMsg: String?) {
                // An error page appears only while pageNo is below 2. Otherwise the list stays as it
                // is, and the layout overlay is only hidden.
                if (pageNo < 2){
                    mPageLayout.showError()
                }else{
                    mPageLayout.hide()
                }
                showToast(errorMsg)
            }
        })
    }
    private lateinit var searchContent: String
    // Keeps the keyword so load-more and retry requests repeat the same search.
    private fun searchEndorByKeyword(keyword: String) {
        searchContent = keyword
        searchEndor()
    }

    // 发出邀请
    fun inviteEndor(userId: Int?) {
        // Both callbacks dismiss this loading dialog before showing their toast.
        showLoading()
        ApiService.invite(endorPositionId!!, userId!!,hashCode(), object : ResultCallback<Int?>{
            override fun onSuccess(t: Int?) {
                dismissLoading()
                // Only a result of exactly 1 counts as success; null or any other value shows the
                // failure toast.
                if (t!=null&&t==1){
                    // Qualified with the activity because the code runs inside an anonymous
                    // callback; the next list request then starts from page 1.
                    this@SellerInviteEndorActivity.pageNo = 1
                    showToast("邀请成功")
                    // 更新下列表
                    EventBusUtils.post(EventBusEvent(12))
                }else{
                    showToast("邀请失败")
                }


            }

            override fun onFailure(errorMsg: String?) {
                dismissLoading()
                showToast(errorMsg)
            }

        })
    }

    // Binds each user row: the avatar URL made full by ShopConfig, the username, and a count line
    // such as "粉丝：120 关注数：8" for fans_num 120 and focus_num 8. As an inner class it can call
    // inviteEndor with the row's uid.
    inner class EndorInvitedAdapter(context: Context) : BaseRvAdapter<EndorEntity>(context, R.layout.layout_endor_item) {
        override fun convert(holder: ViewHolder?, t: EndorEntity?, position: Int) {
            holder?.getView<GlideImageView>(R.id.iv_avatar)?.loadImage(ShopConfig.toFullUrl(t?.avatar))
            holder?.setText(R.id.tv_caption, t?.username)
            holder?.setText(R.id.tv_extra, "粉丝："+t?.fans_num+" 关注数："+t?.focus_num)
            holder?.setOnClickListener(R.id.tv_btn_invite, View.OnClickListener {
                inviteEndor(t?.uid)
            })
        }
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_seller_invite_endor
    }

    // Two fixed pages: position 0 becomes dataType 1 and position 1 dataType 2, each copying
    // endorPositionId. FragmentPagerAdapter calls getItem only when a page's fragment does not
    // exist yet, so these fields are set once per fragment.
    inner class InvitePageAdapter: FragmentPagerAdapter(supportFragmentManager){
        override fun getItem(position: Int): Fragment {
            return SellerEndorInvitedFragment().apply {
                dataType = position + 1
                endorPositionId = this@SellerInviteEndorActivity.endorPositionId

            }
        }

        override fun getCount(): Int {
            return 2
        }

    }

    // 静态成员
    companion object StaticMember{
        /**
         * Puts endorId under ENDORID_KEY, which initView reads back with getIntExtra and a default
         * of 0.
         */
        fun startNewActivity(context: Context, endorId: Int?){
            val intent = Intent(context, SellerInviteEndorActivity::class.java)
            intent.putExtra(ENDORID_KEY, endorId
            )
            NavigationUtils.startActivity(context, intent)
        }

        const val ENDORID_KEY = "ENDORID_KEY"


    }

}
