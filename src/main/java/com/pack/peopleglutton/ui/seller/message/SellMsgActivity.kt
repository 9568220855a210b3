/*
 * Shows a seller's push-message screen, with a header for the shop's logo, name and remaining
 * message count above a paged list of sent-message records. Loading runs as a chain: getLeftNums
 * fetches the header data and, only if that succeeds, getDatas fetches the current page of
 * records, whose result goes to the base class's dataListPicker. The retry button and an event bus
 * message with code 13 both set pageNum back to 1 and restart the whole chain, while load-more
 * calls getDatas alone. leftMsgNum, filled from the header request, decides whether the send
 * button opens the apply screen or the purchase screen.
 */
package com.pack.peopleglutton.ui.seller.message

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.TitleBarLayout
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.SellerMsgUsedEntity
import com.pack.peopleglutton.entity.ShopMsgLeftEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SellMsgActivity : BaseListPickerActivity<SellerMsgUsedEntity>(), PageLayout.OnRetryClickListener, OnLoadMoreListener {
    override fun actionRightClickEvent() {
        NavigationUtils.startActivity(mContext, MessageUesdListActivity().javaClass)
    }
    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_msg;
    }

    /**
     * Wraps the record list and switches it between loading, content, empty and error states. It
     * is built first in initView because every later callback uses it.
     */
    lateinit var mPageLayout: PageLayout
    lateinit private var mAdapter: SendMsgAdapter;
    /**
     * Stays null until getLeftNums succeeds, and also stays null if the response carries no
     * left_num.
     */
    var leftMsgNum: Int? = null;
    override fun initView(savedInstanceState: Bundle?) {
        mPageLayout = PageLayout.Builder(mContext)
                .setTarget(findViewById<RecyclerViewWithFooter>(R.id.rcy_msg_send_record_list))
                .setOnRetryListener(this)
                .create()
        titleBar.setActionType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT)
        titleBar.setRightTxtColorStateList(R.color.text_color_392e14)
        setTitleText("商家推送消息")
        titleBar.setRightTextString("消息明细")
        findViewById<LinearLayout>(R.id.lly_shop_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NavigationUtils.startActivity(mContext, SellBuyMessageActivity().javaClass)
            }

        })
        findViewById<RecyclerViewWithFooter>(R.id.rcy_msg_send_record_list).setOnLoadMoreListener(this)
        findViewById<TextView>(R.id.tv_todo).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // A null count (header not loaded yet) and a count of zero or less both lead to
                // the purchase screen. For example, left_num 3 opens the apply screen and passes
                // it 3.
                if (leftMsgNum != null && leftMsgNum!! > 0) {
                    SellApplySendMsgActivity.Sender.open(mContext, leftMsgNum)
                } else {
                    showToast("您的消息数量不足，请先购买")
                    NavigationUtils.startActivity(mContext, SellBuyMessageActivity().javaClass)
                }
            }

        })
        mAdapter = SendMsgAdapter(mContext);
        findViewById<RecyclerViewWithFooter>(R.id.rcy_msg_send_record_list).setAdapter(mAdapter);
        // The loading state stays until getLeftNums replaces it with content or an error.
        mPageLayout.showLoading();
        getLeftNums();
        // This registration is undone in onDestroy.
        EventBus.register(this);
    }

    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<SellerMsgUsedEntity>) {
        mPageLayout.showContent()
        // The footer's load-more is enabled only while hasMore reports further pages.
        findViewById<RecyclerViewWithFooter>(R.id.rcy_msg_send_record_list).setLoadMoreEnable(hasMore)

        // A load-more page is appended to the list. A first page, as after a retry or an event
        // reset, replaces the adapter's rows.
        if (loadMore) {
            mAdapter.addDatas(dataList);
        } else {
            mAdapter.setNewDatas(dataList);
        }
    }

    override fun dataEmpty() {
        mPageLayout.showEmpty();
    }

    override fun onRetry() {
        // Setting pageNum to 1 before the chain restarts makes the chained getDatas request the
        // first page.
        pageNum = 1;
        getLeftNums();
    }

    /**
     * Fetches the next page without reloading the header.
     */
    override fun onLoadMore() {
        getDatas();
    }


    fun getDatas() {
        ApiService.getMyMsgList(pageNum, hashCode(), object : ResultCallback<List<SellerMsgUsedEntity>> {
            override fun onSuccess(data: List<SellerMsgUsedEntity>?) {
                dataListPicker(data);
            }

            override fun onFailure(error: String?) {
                // A failure on the first page leaves nothing to show, so the error page appears.
                // On later pages the rows already loaded stay visible.
                if (pageNum < 2) {
                    mPageLayout.showError()
                } else {
                    mPageLayout.showContent()
                }
                showToast(error);
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMainThread(eventBusEvent: EventBusEvent<Any>) {
        // Every other event code is ignored. Code 13 reloads both the header and the list from
        // page 1.
        if (eventBusEvent.code == 13) {
            mPageLayout.showLoading();
            pageNum = 1;
            getLeftNums();
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    private fun getLeftNums() {
        ApiService.getMyMsg(hashCode(), object : ResultCallback<ShopMsgLeftEntity> {
            override fun onSuccess(data: ShopMsgLeftEntity?) {
                mPageLayout.showContent()
                fillShopDatas(data)
                // Records are requested only after the header succeeds, so a header failure shows
                // the error page and makes no list request.
                getDatas()
            }

            override fun onFailure(error: String?) {
                showToast(error)
                mPageLayout.showError()
            }
        })
    }

    private fun fillShopDatas(data: ShopMsgLeftEntity?) {
        // The send button's check in initView reads this value.
        leftMsgNum = data?.left_num
        findViewById<GlideImageView>(R.id.iv_shop_logo).loadImage(ShopConfig.toFullUrl(data?.pic), R.mipmap.head_default)
        findViewById<TextView>(R.id.tv_shop_name).setText(data?.shop_name)
        findViewById<TextView>(R.id.tv_shop_left_msg_num).setText(String.format(resources.getString(R.string.sell_lefr_msg_num), data?.left_num))
    }

    class SendMsgAdapter(context: Context) : BaseRvAdapter<SellerMsgUsedEntity>(context, R.layout.layout_send_msg_item) {
        override fun convert(holder: ViewHolder?, entity: SellerMsgUsedEntity?, position: Int) {
            holder?.setText(R.id.tv_msg_content, entity?.content)
            holder?.setText(R.id.tv_send_date, entity?.create_time)
            // A status other than 1, 2 or 3, or a null status, leaves tv_state's text as it was.
            when (entity?.status) {

                1 -> holder?.setText(R.id.tv_state, "申请中")
                2 -> holder?.setText(R.id.tv_state, "已发送")
                3 -> holder?.setText(R.id.tv_state, "已拒绝")
            }
            // Fills in the two counts with %d. For example, num 10 and true_num 8 give "申请：10条
            // 发送：8条".
            holder?.setText(R.id.tv_send_history, String.format("申请：%d条     发送：%d条", entity?.num, entity?.true_num))
        }

    }
}
