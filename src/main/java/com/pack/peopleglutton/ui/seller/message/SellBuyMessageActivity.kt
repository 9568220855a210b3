/*
 * Lets a seller buy a message package: price tiers load into a three-column grid, the buyer picks
 * one, and the buy button opens a PayDialog with that tier's price. Choosing a pay type creates an
 * order, stores its recharge id, and starts payment through PayManager when the type is 1 or
 * WxPayHelper otherwise. An EventBus event with code 1 or 2 then triggers a status check for the
 * stored recharge id. A status of 1 posts event code 13 and closes the screen.
 */
package com.pack.peopleglutton.ui.seller.message

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.utils.eventbus.EventBusUtil
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.dialog.PayDialog
import com.pack.peopleglutton.entity.PayOrderEntity
import com.pack.peopleglutton.entity.SellerMsgPriceEntity
import com.pack.peopleglutton.helper.PayManager
import com.pack.peopleglutton.helper.WxPayHelper
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_buy_message.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * SellBuyMessageActivity : 商家版 购买消息
 */
class SellBuyMessageActivity : BaseActivity(), PageLayout.OnRetryClickListener {

    /**
     * Built in initView over the root view; getDatas switches it between content and error states.
     */
    lateinit var mPageLayout: PageLayout
    lateinit var mAdapter: BuyListAdapter
    //支付方式（微信、支付宝）
    var payType: Int = 0
    /**
     * Set from the created order and read by onPayCheck; it stays 0 when the order response is
     * null, which makes the check do nothing.
     */
    var rechargeId: Int = 0
    private lateinit var payDialog: PayDialog

    /**
     * Reloads the whole price list on first start and on every retry, replacing the adapter's
     * data.
     */
    private fun getDatas() {
        ApiService.getMsgPriceList(hashCode(), object : ResultCallback<List<SellerMsgPriceEntity>> {
            override fun onSuccess(data: List<SellerMsgPriceEntity>) {
                mPageLayout.showContent()
                mAdapter.setNewDatas(data)
            }

            override fun onFailure(msg: String?) {
                mPageLayout.showError()
                showToast(msg)
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("购买消息包")
        mPageLayout = PageLayout.Builder(mContext)
                .initPage(root)
                .setOnRetryListener(this)
                .create()
        // Load-more is turned off because the price list arrives in one request.
        rcy_msg_buy_list.let {
            it.isLoadMoreEnable = false
            it.setStaggeredGridLayoutManager(3)
            mAdapter = BuyListAdapter(mContext)
            it.adapter = mAdapter
        }
        payDialog = PayDialog(mContext)
        tv_buy.setOnClickListener {
            // Reads the price the adapter recorded while binding the selected row; before any row
            // is bound this is the default "0".
            payDialog.setMoney(mAdapter.payMoney)
                    .setPayListener { pay_type ->
                        payType = pay_type
                        creatOrder()
                        false
                    }
                    .show()

        }
        getDatas()
        // Registered here and unregistered in onDestroy, so onHandle only receives events while
        // the activity exists.
        EventBusUtil.register(this)
    }

    private fun onPayCheck() {
        // With no order created yet there is nothing to query, so no request is sent.
        if (rechargeId != 0) {
            showLoading()
            ApiService.getRechargeStatus(rechargeId, hashCode(), object : ResultCallback<Int> {
                override fun onSuccess(data: Int?) {
                    dismissLoading()
                    if (data != 1)
                        showToast("购买失败")
                    else {
                        showToast("购买成功")
                        // Posts code 13 before closing so other subscribers hear about the
                        // successful purchase.
                        EventBusUtil.sendEvent(EventBusEvent<Any>(13))
                        closeActivity(mContext)
                    }
                }

                override fun onFailure(msg: String?) {
                    dismissLoading()
                    showToast(msg)
                }
            })
        }
    }

    private fun creatOrder() {
        showLoading()
        ApiService.createMsgOrder(mAdapter.msgId, payType, hashCode(), object : ResultCallback<PayOrderEntity> {
            override fun onSuccess(data: PayOrderEntity?) {
                // Stored before the null check, so a null order resets the id to 0.
                rechargeId = data?.recharge_id ?: 0
                dismissLoading()
                if (data != null) {
                    if (payType == 1) {
                        // The casts rely on mContext being this activity instance.
                        PayManager.getInstance().pay2(mContext as SellBuyMessageActivity, data.sign.sign)
                    } else
                        WxPayHelper.getInstance().pay(mContext as SellBuyMessageActivity, data.sign)

                } else
                    showToast("订单创建失败")
            }

            override fun onFailure(msg: String?) {
                dismissLoading()
                showToast(msg)
            }
        })
    }

    override fun onRetry() {
        getDatas()
    }

    override fun provideContentViewId(): Int = R.layout.activity_buy_message
    /**
     * Keeps the selection state itself; the activity reads msgId and payMoney when creating the
     * order.
     */
    class BuyListAdapter(context: Context) : BaseRvAdapter<SellerMsgPriceEntity>(context, R.layout.layout_buy_msg_price_item) {
        override fun convert(holder: ViewHolder?, t: SellerMsgPriceEntity?, position: Int) {
            bindItem(holder, t, position)
        }

        protected fun bindItem(holder: ViewHolder?, entity: SellerMsgPriceEntity?, position: Int) {

            holder?.setText(R.id.tv_msg_num, String.format("%d条", entity?.num))
            holder?.setText(R.id.tv_msg_price, "￥${entity?.price}")
            var tv_bg = holder?.getView<TextView>(R.id.tv_bg)
            // Rows are only highlighted during binding, which is why a click has to rebind the
            // whole list.
            tv_bg?.isSelected = selectedPos == position
            if (selectedPos == position) {
                // The chosen tier is recorded as a side effect of binding. With selectedPos = 0,
                // the first tier is chosen as soon as row 0 is drawn.
                payMoney = entity?.price
                msgId = entity?.id ?: ""
            }
            holder?.setOnClickListener(R.id.root) {
                selectedPos = position
                if (entity != null)
                    // Rebinding every row updates the highlight and, through the selected row,
                    // msgId and payMoney.
                    notifyDataSetChanged()
            }
        }

        /**
         * Starts at 0, so the first tier is preselected without a tap.
         */
        var selectedPos = 0
        var msgId: String = ""
        var payMoney: String? = "0"
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandle(eventBusEvent: EventBusEvent<Any>) {
        when (eventBusEvent.code) {
            // Codes 1 and 2 both lead to the same recharge status check.
            2,
            1 -> {
                onPayCheck()
            }
        }
    }
}
