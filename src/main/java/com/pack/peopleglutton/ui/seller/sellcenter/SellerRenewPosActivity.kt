/*
 * Lets a seller choose endorsement positions to renew, pick Alipay or WeChat, create an order and
 * then confirm its payment. initView sets up the page states and the grid adapter, then
 * getEndorPosition loads the positions and puts a combined "全部" item at index 0. Taps in
 * PositionAdapter go through changeItemPos, which keeps that head item in step with the rest and
 * calls changePos to update the selected ids and the shown amount. The pay button creates an order
 * and starts the payment SDK, storing recharge_id. A later EventBus event with code 1 or 2 queries
 * that order's status.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.os.Bundle
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.EndorPayPositionEntity
import com.pack.peopleglutton.entity.PayOrderEntity
import com.pack.peopleglutton.helper.PayManager
import com.pack.peopleglutton.helper.WxPayHelper
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 卖家中心-代言-续费
 */
class SellerRenewPosActivity : BaseActivity(), View.OnClickListener {


    /**
     * 单个岗位价格
     */
    var positionPrice: Double = 0.0
    /**
     * Wraps the root layout to show loading, empty and error states. Its retry listener calls
     * getEndorPosition again.
     */
    lateinit var mPageLayout: PageLayout
    /**
     * 订单id
     */
    var recharge_id = 0
    /**
     * 选中的岗位id
     */
    var selectedEndorIds: String = ""

    /**
     * 支付方式：0-支付宝，1-微信
     */
    private var payType = 0
    /**
     * Created in initView before the first request, so the request callbacks can always reach it.
     */
    lateinit var mAdapter: PositionAdapter

    override fun provideContentViewId(): Int {
        return R.layout.activity_seller_renew_position
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("续费")
        val root: ConstraintLayout = findViewById(R.id.root)
        mPageLayout = PageLayout.Builder(mContext).setTarget(root).setOnRetryListener(object : PageLayout.OnRetryListener {
            override fun onRetry() {
                getEndorPosition()
            }
        }).build()

        findViewById<RelativeLayout>(R.id.rly_btn_pay_ali).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_btn_pay_wx).setOnClickListener(this)
        // Alipay starts as the default, which matches payType's initial value of 0.
        findViewById<RelativeLayout>(R.id.rly_btn_pay_ali).setSelected(true)

        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rcy_pos_list).layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = PositionAdapter(mContext)
        findViewById<RecyclerView>(R.id.rcy_pos_list).adapter = mAdapter
        mPageLayout.showLoading()
        getEndorPosition()
        // Registered so that payment result events reach onHandle. onDestroy unregisters it.
        EventBus.register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandle(eventBusEvent: EventBusEvent<Any>) {
        // Only event codes 1 and 2 trigger a status query. Every other code is ignored.
        if (eventBusEvent.code == 2 || eventBusEvent.code == 1) {
            onPayCheck()
        }
    }

    private fun onPayCheck() {
        // recharge_id stays 0 until payOrderRequest gets an order back, so events that arrive
        // before any order is created do nothing.
        if (recharge_id != 0) {
            ApiService.getRechargeStatus(recharge_id, hashCode(), object : ResultCallback<Int> {
                override fun onSuccess(success: Int?) {
                    dismissLoading()
                    // Only a status of exactly 1 counts as success. A null or any other value
                    // shows the failure toast and leaves the screen open.
                    if (success != null && success == 1) {
                        showToast("购买成功")
                        // Posts event code 8 before closing so that other subscribers can react to
                        // the renewal.
                        EventBus.post(EventBusEvent<Any>(8))
                        closeActivity(mContext)
                    } else {
                        showToast("购买失败")
                    }
                }

                override fun onFailure(errMsg: String?) {
                    dismissLoading()
                    showToast(errMsg)
                }
            })
        }


    }

    private fun payOrderRequest() {
        // changePos stores an empty string when nothing is selected, so this check blocks orders
        // with no positions.
        if (TextUtils.isEmpty(selectedEndorIds)) {
            showToast("请选择要续费的代言位置")
            return
        }
        ApiService.createEndorsementOrder(selectedEndorIds, payType, hashCode(), object : ResultCallback<PayOrderEntity> {
            override fun onSuccess(success: PayOrderEntity?) {
                dismissLoading()
                if (success != null) {
                    // payType 0 passes sign.sign to PayManager.pay2. Any other value passes the
                    // whole sign object to WxPayHelper.
                    if (payType == 0) {
                        PayManager.getInstance().pay2(this@SellerRenewPosActivity, success.sign.sign)
                    } else {
                        WxPayHelper.getInstance().pay(this@SellerRenewPosActivity, success.sign)
                    }
                    // Stored after the payment is launched so that a later onHandle event can
                    // query this order's status.
                    recharge_id = success.recharge_id
                } else {
                    showToast("数据异常")
                }
            }

            override fun onFailure(errMsg: String?) {
                dismissLoading()
                showToast(errMsg)
            }
        })
    }

    fun getEndorPosition() {
        ApiService.renewEndorsement(hashCode(), object : ResultCallback<EndorPayPositionEntity> {
            override fun onSuccess(success: EndorPayPositionEntity?) {
                // A null response or an empty list shows the empty state instead of the grid.
                if (success != null && !success.list.isEmpty()) {
                    mPageLayout.hide()
                    positionPrice = success.price.toDouble()
                    val list: MutableList<EndorPayPositionEntity> = ArrayList()
                    // Joins every endorsement_id with commas, then the substring drops the
                    // trailing comma. For example, ids 5, 7, 9 become "5,7,9," and then "5,7,9".
                    val sbf = StringBuffer()
                    for (index in 0 until success.list.size) {
                        sbf.append(success.list.get(index).endorsement_id)
                        sbf.append(",")
                    }
                    // The head entry gets price × count as its amount. With a price of "10" and 3
                    // positions this gives "30.0". changeItemPos later reads
                    // mDatas[0].endorsement_id as the full id list.
                    list.add(EndorPayPositionEntity(list, (success.price.toDouble() * success.list.size).toString(), sbf.toString().substring(0, sbf.length - 1), "全部", true))
                    list.addAll(success.list)
                    mPageLayout.hide()
                    mAdapter.setNewDatas(list)
                    // Passing true copies the head's initial selected state to every item and sets
                    // both the amount and the ids, so everything starts selected.
                    mAdapter.changeItemPos(true)
                } else {
                    mPageLayout.showEmpty()
                    showToast("没有可续费的代言位置哦")
                }

            }

            override fun onFailure(errMsg: String?) {
                // The error state's retry button calls getEndorPosition again.
                mPageLayout.showError()
                showToast(errMsg)
            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rly_btn_pay_wx -> {
                findViewById<TextView>(R.id.tv_pay_type_ali).setSelected(false)
                findViewById<TextView>(R.id.tv_pay_type_wx).setSelected(true)
                payType = 1
            }

            R.id.rly_btn_pay_ali -> {
                findViewById<TextView>(R.id.tv_pay_type_ali).setSelected(true)
                findViewById<TextView>(R.id.tv_pay_type_wx).setSelected(false)
                payType = 0
            }

            R.id.tv_pay -> {
                payOrderRequest()
            }
        }
    }

    /**
     * Called only by PositionAdapter. The price string is shown as is, and endorIds becomes the
     * payload for createEndorsementOrder.
     */
    fun changePos(price: String, endorIds: String) {
        selectedEndorIds = endorIds
        findViewById<TextView>(R.id.tv_pay_money).text = "待支付金额：￥" + price
    }


    inner class PositionAdapter(context: Context) : BaseRvAdapter<EndorPayPositionEntity>(context, R.layout.layout_position_item) {

        /**
         * Binds each cell's name and selected state. A tap flips that item's selected flag, then
         * recomputes the totals, treating position 0 as the select-all item.
         */
        override fun convert(holder: ViewHolder?, t: EndorPayPositionEntity?, position: Int) {
            val textView = holder?.getView<TextView>(R.id.tv_position_name)
            if (textView != null) {
                textView?.text = t?.location_name;
            }
            if (t != null) {
                textView?.setSelected(t!!.selected!!)
            }
            holder?.setOnClickListener(R.id.tv_position_name, View.OnClickListener {
                if (t != null) {
                    t?.selected = !t?.selected!!
                }
                changeItemPos(position == 0)
            })
        }

        /**
         * Either spreads the head item's state to all items, or rebuilds the selection from items
         * 1 onward and syncs the head item to match.
         */
        fun changeItemPos(isFirst: Boolean) {
            val stringBuffer = StringBuffer()
            if (isFirst) {//如果是全部，就改变所有的选择
                // The loop also covers index 0, which just reassigns the head its own value.
                for (idx in 0 until mDatas.size) {
                    var item = mDatas.get(idx)
                    item.selected = mDatas.get(0).selected

                }
                if (mDatas.get(0).selected) {//如果是全选
                    // The head item is excluded from the count. For example, 4 entries at 10.0
                    // give (4-1)×10.0, so "30.0".
                    changePos(((mDatas.size - 1) * positionPrice).toString(), mDatas.get(0).endorsement_id)
                } else {//如果是全不选
                    changePos("0", "")
                }

                notifyDataSetChanged()
            } else {
                var numOfChecked = 0
                // Starts at 1 to skip the head item.
                for (idx in 1 until mDatas.size) {
                    val item = mDatas.get(idx)
                    if (item.selected) {
                        numOfChecked++
                        stringBuffer.append(item.endorsement_id)
                        stringBuffer.append(",")
                    }
                }
                // With 3 positions all checked, numOfChecked is 3, which equals 4-1. The head item
                // is then selected and the isFirst branch recomputes the amount and the ids from
                // it.
                if (numOfChecked == mDatas.size - 1) {//如果其余位置都已选中,就全选

                    mDatas.get(0).selected = true
                    changeItemPos(true)
                } else {
                    mDatas.get(0).selected = false
                    // The head item is cleared and the grid is redrawn because a position was
                    // deselected.
                    notifyDataSetChanged()
                    if (numOfChecked == 0) {
                        changePos("0", "")
                    } else {

                        // For example, 2 of 3 positions checked at 10.0 gives "20.0" and ids such
                        // as "5,9" once the trailing comma is removed.
                        changePos((numOfChecked * positionPrice).toString(), stringBuffer.toString().substring(0, stringBuffer.length - 1))
                    }

                }


            }
        }
    }
}
