/*
 * Shows a paged list of users for one endorsement position and lets the seller invite each of
 * them. initView sets up the list, load-more, retry and adapter, fetches the first page and
 * registers for events. getDatas sends page, dataType and endorPositionId to ApiService and hands
 * the results to the base class's dataListPicker; the dataEmpty and dataMore overrides update the
 * page layout and adapter. A successful invite posts event code 12, which this fragment also
 * receives and answers by reloading from page 1.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.content.Context
import android.view.View
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerFragment
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.EndorInviteEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.Subscribe

class SellerEndorInvitedFragment : BaseListPickerFragment<EndorInviteEntity>() {

    /**
     * Both are assigned in initView, so any use before it runs throws.
     */
    lateinit var mPageLayout: PageLayout
    lateinit var mAdapter: EndorInvitedAdapter
    private var mList: RecyclerViewWithFooter? = null

    /**
     * Both are read by the first getDatas call in initView, so they must be set before the view is
     * created.
     */
    var dataType: Int = 0
    var endorPositionId = 0;

    override fun dataEmpty() {
        mPageLayout.showEmpty();
    }

    /**
     * If loadMore is true the page is appended; otherwise it replaces the list. hasMore switches
     * the footer's load-more on or off.
     */
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<EndorInviteEntity>) {
        mPageLayout.hide();
        if (loadMore)
            mAdapter.addDatas(dataList)
        else
            mAdapter.setNewDatas(dataList)

        mList?.setLoadMoreEnable(hasMore)
    }

    override fun initView(view: View?) {

        mList = view?.findViewById(R.id.rcy_endor_invite_list);

        mList?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                getDatas()
            }
        })

        // The page layout wraps the list to switch between loading, empty, error and content
        // states.
        mPageLayout = PageLayout.Builder(mContext)
                .initPage(mList as Any)
                .setOnRetryListener(object : PageLayout.OnRetryListener {
                    override fun onRetry() {
                        page = 1;
                        getDatas()
                    }
                }).build()

        mPageLayout.showLoading()

        mAdapter = EndorInvitedAdapter(mContext)
        mList?.adapter = mAdapter

        getDatas()
        EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    @Subscribe
    fun onHandleMessage(eventBusEvent: EventBusEvent<Any>) {

        // Code 12 is posted after a successful invitation; reload from the first page
        if (eventBusEvent.code == 12) {
            page = 1;
            getDatas()
        }

    }

    private fun getDatas() {
        ApiService.getInviteList(page, dataType, endorPositionId.toString(), hashCode(), object : ResultCallback<List<EndorInviteEntity>> {
            override fun onSuccess(list: List<EndorInviteEntity>?) {
                dataListPicker(list)
            }

            override fun onFailure(s: String?) {
                // A failure on page 1 has nothing to show, so the error screen appears. On later
                // pages the overlay is hidden and the loaded rows stay. A toast is shown in both
                // cases.
                if (page < 2)
                    mPageLayout.showError()
                else
                    mPageLayout.hide()

                showToast(s)
            }
        })
    }

    fun inviteEndor(userId: Int?) {
        showLoading()
        // The !! throws if the row's uid was null.
        ApiService.invite(endorPositionId, userId!!, hashCode(), object : ResultCallback<Int> {
            override fun onSuccess(integer: Int?) {
                dismissLoading()
                // Only a result of exactly 1 counts as success; null or any other value shows the
                // failure toast.
                if (integer == null || integer != 1) {
                    showToast("邀请失败")
                    return
                }

                // onHandleMessage resets page to 1 again when the posted event arrives, and then
                // reloads.
                page = 1
                showToast("邀请成功")

                EventBus.post(EventBusEvent<Any>(12))

            }

            override fun onFailure(s: String?) {
                dismissLoading()

                showToast(s)
            }


        })


    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_seller_endor_invited
    }


    inner class EndorInvitedAdapter(context: Context) : BaseRvAdapter<EndorInviteEntity>(context, R.layout.layout_endor_item) {

        override fun convert(holder: ViewHolder?, item: EndorInviteEntity?, position: Int) {

            val view: GlideImageView? = holder?.getView(R.id.giv_avatar)
            view?.loadImage(ShopConfig.toFullUrl(item?.avatar))
            holder?.setText(R.id.tv_name, item?.username)
            holder?.setText(R.id.tv_extra, "粉丝：" + item?.fans_num + " 关注数：" + item?.focus_num)
            // As an inner class, the adapter can call the fragment's inviteEndor for the row's
            // uid.
            holder?.setOnClickListener(R.id.tv_btn_invite, View.OnClickListener { inviteEndor(item?.uid) })

        }


    }


}
