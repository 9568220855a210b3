/*
 * Shows a seller's platform notices as a paged list, with a tip banner above it that the user can
 * close. initView builds the page-state overlay, the adapter and the load-more listener, shows the
 * loading state and calls getDatas. getDatas requests the page for the inherited pageNo and passes
 * the result to dataListPicker, then dataEmpty or dataMore update the screen. Load-more and retry
 * both call getDatas again. The banner text is read from UserSession, and platform info is
 * requested first when that text is empty.
 */
package com.pack.peopleglutton.ui.seller.message

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.PlatformInfoEntity
import com.pack.peopleglutton.entity.SellerSystemMsgEntity
import com.pack.peopleglutton.helper.UserSession
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_sell_system_message.*

/**
 * @Description 商户平台系统通知
 */
class SellSystemMessageActivity : BaseListPickerActivity<SellerSystemMsgEntity>(), PageLayout.OnRetryClickListener, OnLoadMoreListener {

    // Created in initView, so dataEmpty, dataMore and the request callbacks must not run before
    // initView.
    lateinit var mPageLayout: PageLayout

    lateinit var mAdapter: SysAdapter

    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_system_message
    }

    override fun dataEmpty() {
        mPageLayout.showEmpty()
    }

    // When loadMore is true the rows are appended, otherwise they replace the list; hasMore turns
    // the footer's load-more on or off.
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<SellerSystemMsgEntity>) {
        mPageLayout.hide()
        if (loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }
        recyclerView_sys_list.setLoadMoreEnable(hasMore)
    }

    override fun onLoadMore() {
        getDatas()
    }

    // Retry reuses the current pageNo unchanged.
    override fun onRetry() {
        getDatas()
    }

    private fun getDatas() {
        // The activity's hashCode is sent with each request, and the same value is sent with the
        // platform info request.
        ApiService.getSystemMsgList(pageNo, hashCode(), object : ResultCallback<List<SellerSystemMsgEntity>> {
            override fun onSuccess(t: List<SellerSystemMsgEntity>?) {
                dataListPicker(t)
                t?.let {
                    if (it.isNotEmpty()) {
                        // Only the first item is stored, so content "A" and time "B" are saved as
                        // "A,B".
                        val systemEntity = it[0]
                        // remember the newest notice as "content,time"
                        utils.setLatestSystemMsg("${systemEntity.content},${systemEntity.time}")
                    }
                }
            }

            override fun onFailure(errMsg: String?) {
                // A pageNo below 2 means the first page failed and there are no rows yet, so the
                // retry page is shown; later pages keep their rows and only hide the overlay. The
                // toast is shown in both cases.
                if (pageNo < 2) {
                    mPageLayout.showError()
                } else {
                    mPageLayout.hide()
                }
                showToast(errMsg)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("平台通知")

        mPageLayout = PageLayout.Builder(mContext).initPage(root).setOnRetryListener(this).create()

        recyclerView_sys_list.setOnLoadMoreListener(this)
        mAdapter = SysAdapter(mContext)
        recyclerView_sys_list.setAdapter(mAdapter)
        // Loading is shown before the first request, so the response or the error state replaces
        // it.
        mPageLayout.showLoading()

        // Closing only hides the banner for this screen and saves nothing, so it can appear again
        // next time.
        btn_delete.setOnClickListener {
            rly_warn_msg.setVisibility(View.GONE)
        }

        //加载数据
        getDatas()

        if (TextUtils.isEmpty(UserSession.getSystemTip())) {

            ApiService.getPlatformInfo(hashCode(), object : ResultCallback<PlatformInfoEntity>{
                override fun onSuccess(t: PlatformInfoEntity?) {
                    // The returned entity is not used; the banner shows whatever UserSession
                    // returns after the call.
                    rly_warn_msg.setVisibility(View.VISIBLE)
                    tv_tips.setText(UserSession.getSystemTip())
                }

                override fun onFailure(errMsg: String?) {
                    rly_warn_msg.setVisibility(View.GONE)
                }
            })

        } else {
            rly_warn_msg.setVisibility(View.VISIBLE)
            tv_tips.setText(UserSession.getSystemTip())
        }
    }

    class SysAdapter(context: Context) : BaseRvAdapter<SellerSystemMsgEntity>(context, R.layout.layout_sell_sys_msg_item) {
        override fun convert(holder: ViewHolder?, t: SellerSystemMsgEntity?, position: Int) {
            holder?.setText(R.id.tv_msg_title, t?.title)
            holder?.setText(R.id.tv_msg_content, t?.content)
            // Every field may be null; tapping the row opens the detail screen with msg_id.
            holder?.setText(R.id.tv_date, t?.create_time)

            holder?.setOnClickListener(R.id.root) {
                SellerSysMsgDetailActivity.MsgDetailLauncher.startNewAct(mContext, t?.msg_id)
            }
        }
    }
}
