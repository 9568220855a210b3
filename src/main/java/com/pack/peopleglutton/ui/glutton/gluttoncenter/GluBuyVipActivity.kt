/*
 * Shows a VIP purchase screen that loads price tiers from the server into a three-column grid and
 * lets the user buy the selected tier. getDatas fills BuyListAdapter, whose binding of the
 * selected row writes that tier's id and price into msgId and payMoney. The pay button opens
 * PayDialog with payMoney, and the dialog's choice sets payType and calls creatOrder, which stores
 * rechargeId and passes the returned signature to PayManager or WxPayHelper. EventBus events of
 * type 1 or 2 then trigger onPayCheck, which asks the server for the recharge status.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.glideimageview.GlideImageView
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.dialog.PayDialog
import com.pack.peopleglutton.entity.PayOrderEntity
import com.pack.peopleglutton.entity.SellerVipEntity
import com.pack.peopleglutton.helper.PayManager
import com.pack.peopleglutton.helper.UserPrefs
import com.pack.peopleglutton.helper.WxPayHelper
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GluBuyVipActivity : BaseActivity() {
    override fun provideContentViewId(): Int {
        return R.layout.activity_glu_buy_vip
    }

    lateinit var mAdapter: BuyListAdapter
    /**
     * A value of 1 sends creatOrder through PayManager.pay2; any other value goes through
     * WxPayHelper.
     */
    var payType = 1
    /**
     * Stays 0 until creatOrder succeeds, so onPayCheck does nothing for events that arrive before
     * an order exists.
     */
    var rechargeId = 0
    private lateinit var mPayDialog: PayDialog

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("VIP")
        findViewById<TextView>(R.id.tv_name).text = UserPrefs.getUsername()
        findViewById<GlideImageView>(R.id.iv_head).loadImage(UserPrefs.getAvatar(),R.mipmap.head_default)
        findViewById<TextView>(R.id.tv_vip_date).text = "VIP  (" + UserPrefs.getVipEndTime() + ")到期"
        // The expiry line is hidden when getFriendNum is below 1, for example 0.
        findViewById<TextView>(R.id.tv_vip_date).visibility = if(UserPrefs.getFriendNum() < 1) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.rcy_price_list).layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = BuyListAdapter(mContext)
        findViewById<RecyclerView>(R.id.rcy_price_list).adapter = mAdapter
        // payWay is stored before creatOrder runs because creatOrder reads payType to pick the
        // payment call.
        mPayDialog = PayDialog(mContext).setPayListener(object : PayDialog.PayListener{
            override fun onPay(payWay: Int): Boolean {
                payType = payWay
                creatOrder()
                return false
            }

        })
        findViewById<TextView>(R.id.tv_todo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // payMoney is whatever the selected row last wrote during binding, or "0" if no
                // row has been bound yet.
                mPayDialog.setMoney(mAdapter.payMoney).show()
            }

        })
        getDatas()
        // Registration happens only here, and onDestroy removes it, so events are handled only
        // while this screen is alive.
        EventBus.register(this)
    }
    fun onPayCheck(){
        if(rechargeId != 0){
            showLoading()
            // The returned Int is not read: any success posts event type 8 and closes the screen.
            ApiService.getRechargeStatus(rechargeId,hashCode(),object :ResultCallback<Int>{
                override fun onSuccess(t: Int?) {
                    dismissLoading()
                    showToast("购买成功")
                    EventBus.post(EventBusEvent<Any>(8))
                    closeActivity(mContext)
                }

                override fun onFailure(message: String?) {
                    dismissLoading()
                    showToast(message)
                }
            })
        }
    }
    private fun creatOrder(){
        showLoading()
        // msgId holds the id that the adapter took from the selected row, or "" if that row has
        // never been bound.
        ApiService.createVipOrder(mAdapter.msgId,payType,hashCode(),object :ResultCallback<PayOrderEntity>{
            override fun onSuccess(t: PayOrderEntity?) {
                dismissLoading()
                if(t != null){
                    // rechargeId is kept so that a later payment event can query the status of
                    // this order.
                    rechargeId = t.recharge_id
                    if (payType == 1) {
                        PayManager.getInstance().pay2(this@GluBuyVipActivity, t.sign.sign)
                    }else{
                        WxPayHelper.getInstance().pay(this@GluBuyVipActivity,t.sign)
                    }
                }else{
                    showToast("数据异常")
                }
            }

            override fun onFailure(message: String?) {
                dismissLoading()
                showToast(message)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandle(eventBusEvent: EventBusEvent<Any>){
        // Types 1 and 2 both lead to the same status check; every other type is ignored.
        if (eventBusEvent.type == 2 || eventBusEvent.type == 1) {
            onPayCheck()
        }
    }
    fun getDatas(){
        showLoading()
        ApiService.getVipInfo(hashCode(),1,object :ResultCallback<SellerVipEntity>{
            override fun onSuccess(t: SellerVipEntity?) {
                dismissLoading()
                val price = t?.price
                // A null entity and an empty or null price list are handled alike: a toast is
                // shown and the screen closes.
                if(t != null && !price.isNullOrEmpty()){
                    mAdapter.addDatas(price)
                     findViewById<TextView>(R.id.tv_desc).text = t.desc
                }else{
                    showToast("价格获取异常")
                    closeActivity(mContext)
                }
            }

            override fun onFailure(message: String?) {
                dismissLoading()
                showToast(message)
                // A failed price load also closes the screen, because nothing can be bought
                // without tiers.
                closeActivity(mContext)
            }
        })
    }
    class BuyListAdapter(context: Context) :
        BaseRvAdapter<SellerVipEntity.PriceBean>(context, R.layout.layout_buy_msg_price_item) {
        /**
         * Index of the highlighted tier; 0 selects the first tier by default.
         */
        var selectedPos = 0
        var msgId = ""
        var payMoney: String? = "0"
        override fun convert(holder: ViewHolder?, t: SellerVipEntity.PriceBean?, position: Int) {
            holder?.setText(R.id.tv_msg_desc, t?.time)
            holder?.setText(R.id.tv_msg_price, String.format("￥%s", t?.price))
            val textView = holder?.getView<TextView>(R.id.tv_bg)
            textView?.isSelected = selectedPos == position
            // msgId and payMoney change only when the selected row is bound. For example, tapping
            // row 2 sets selectedPos to 2, and the rebind of row 2 then copies its price and id.
            if (selectedPos == position) {
                payMoney = t?.price
                this.msgId = t?.id.toString()
            }
            holder?.setOnClickListener(R.id.root, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // position is the value captured when this row was bound, and
                    // notifyDataSetChanged rebinds every row so only the new row shows as
                    // selected.
                    selectedPos = position
                    notifyDataSetChanged()
                }

            })
        }

    }
}
