/*
 * Lets a seller pick a quantity of positions (0 to 50), shows the amount due, creates a pay order
 * and hands it to one of two payment helpers, then checks the order's status when an event bus
 * message arrives. initView wires the clicks, loads the unit price through getPositionPrice and
 * registers with EventBusUtil. The quantity field's watcher clamps the input and recomputes the
 * total from perPositionPrice. getPayOrder stores rechargeId, which onPayCheck needs before it
 * will query anything.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.utils.eventbus.EventBusUtil
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.entity.BuyEndorPositionEntity
import com.pack.peopleglutton.entity.PayOrderEntity
import com.pack.peopleglutton.helper.PayManager
import com.pack.peopleglutton.helper.WxPayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SellerBuyPositionActivity : BaseActivity(), View.OnClickListener {


    //    1:微信 ，0:支付宝
    var payType = 0
    /**
     * Set from the created order; while it is 0, onPayCheck does nothing.
     */
    var rechargeId = 0
    lateinit var mPageLayout: PageLayout
    /**
     * Unit price from getBuyEndorsementInfo; stays 0.0 until that succeeds, so any total shown
     * earlier reads 0.
     */
    var perPositionPrice = 0.0


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_pay -> {
                getPayOrder()
            }
            R.id.tv_btn_add -> {
                // The watcher keeps the field a number from 0 to 50, so 50 + 1 = 51 is reset to 50
                // with a toast as soon as it is set.
                val num = findViewById<EditText>(R.id.et_num).text.toString().toInt()
                findViewById<EditText>(R.id.et_num).setText((num + 1).toString())

                // Keeps the cursor after the last digit.
                findViewById<EditText>(R.id.et_num).setSelection((num + 1).toString().length)
            }
            R.id.tv_btn_reduc -> {
                var num = findViewById<EditText>(R.id.et_num).text.toString().toInt()
                // The count never goes below 0.
                if (num > 0) {
                    num--
                    findViewById<EditText>(R.id.et_num).setText((num).toString())

                }
                // Runs even when num stayed 0, so the cursor still lands after the digit.
                findViewById<EditText>(R.id.et_num).setSelection((num).toString().length)
            }
            R.id.rly_btn_pay_ali -> {
                findViewById<TextView>(R.id.tv_pay_type_ali).isSelected = true
                findViewById<TextView>(R.id.tv_pay_type_wx).isSelected = false
                // getPayOrder reads this to choose PayManager (0) or WxPayHelper (1).
                payType = 0
            }
            R.id.rly_btn_pay_wx -> {
                findViewById<TextView>(R.id.tv_pay_type_ali).isSelected = false
                findViewById<TextView>(R.id.tv_pay_type_wx).isSelected = true
                payType = 1
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandle(eventBusEvent: EventBusEvent<Any>) {
        // Either code 1 or code 2 triggers a status check for the current rechargeId.
        if (eventBusEvent.code == 2 || eventBusEvent.code == 1) {
            onPayCheck()
        }
    }

    fun onPayCheck() {
        if (rechargeId != 0) {
            showLoading()
            // A result of exactly 1 counts as bought; null or any other value shows the failure
            // toast.
            ApiService.getRechargeStatus(rechargeId, hashCode(), object : ResultCallback<Int> {
                override fun onSuccess(integer: Int?) {
                    dismissLoading()
                    if (integer != null && integer == 1) {
                        showToast("购买成功")
                        // Posts event code 8 before closing, so other subscribers hear of the
                        // purchase.
                        EventBusUtil.post(EventBusEvent<Any>(8))

                        closeActivity(mContext)
                    } else {
                        showToast("购买失败")
                    }
                }

                override fun onFailure(message: String?) {
                    dismissLoading()
                    showToast(message)
                }

            })
        }
    }


    private fun getPayOrder() {

        val num = findViewById<EditText>(R.id.et_num).text.toString().toInt()
        // The watcher turns an emptied field into "0", so clearing it ends up here.
        if (num <= 0) {
            showToast("请输入数量")
            return
        }
        showLoading()
        ApiService.createBuyEndorsementOrder(
            num, payType, hashCode(), object : ResultCallback<PayOrderEntity> {
                override fun onSuccess(entity: PayOrderEntity?) {
                    dismissLoading()
                    if (entity != null) {
                        // Stored before payment starts, so a later onPayCheck queries this order.
                        rechargeId = entity.recharge_id
                        if (payType == 0) {
                            // The Ali path passes only the inner sign string, while the WeChat
                            // path passes the whole sign object.
                            PayManager.getInstance().pay2(this@SellerBuyPositionActivity, entity.sign.sign)
                        } else {
                            WxPayHelper.getInstance().pay(this@SellerBuyPositionActivity, entity.sign)
                        }
                    }

                }

                override fun onFailure(message: String?) {
                    dismissLoading()
                    showToast(message)
                }
            })
    }


    private fun getPositionPrice() {
        ApiService.getBuyEndorsementInfo(
            hashCode(),
            object : ResultCallback<BuyEndorPositionEntity> {
                override fun onSuccess(buyEndorPositionEntity: BuyEndorPositionEntity?) {
                    if (buyEndorPositionEntity != null) {
                        mPageLayout.showContent()
                        // The total is only recomputed on a text change, so setting "1" next makes
                        // the watcher show the price of one unit.
                        perPositionPrice = buyEndorPositionEntity.price.toDouble()
                        findViewById<EditText>(R.id.et_num).setText("1")
                        findViewById<EditText>(R.id.et_num).setSelection(1)
                    } else {
                        // A null body is treated like a failure and shows the error page, whose
                        // retry calls this method again.
                        mPageLayout.showError()
                    }
                }

                override fun onFailure(message: String?) {
                    showToast(message)
                    mPageLayout.showError()
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("购买")
        // Wraps the root layout so it can switch between loading, content and error; retry reloads
        // the price.
        mPageLayout = PageLayout.Builder(mContext).setTargetView(findViewById<ConstraintLayout>(R.id.lly_root))
            .setOnRetryListener(object : PageLayout.OnRetryListener {
                override fun onRetry() {
                    getPositionPrice()

                }
            }).build()
        findViewById<RelativeLayout>(R.id.rly_btn_pay_ali).setOnClickListener(this)
        // The initial selection matches the default payType of 0.
        findViewById<RelativeLayout>(R.id.rly_btn_pay_ali).isSelected = true
        findViewById<RelativeLayout>(R.id.rly_btn_pay_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_reduc).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)

        initEditNum()
        // Shows the loading state until getPositionPrice reports content or an error.
        mPageLayout.showLoading()
        getPositionPrice()
        // Paired with the unregister call in onDestroy.
        EventBusUtil.register(this)
    }


    private fun initEditNum() {
        findViewById<EditText>(R.id.et_num).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field becomes "0"; that setText runs the watcher again, and "0" then
                // reaches the total branch.
                if (TextUtils.isEmpty(s)) {
                    findViewById<EditText>(R.id.et_num).setText(0.toString())
                    findViewById<EditText>(R.id.et_num).setSelection(1)
                    return
                }
                val sStr = s.toString()
                // Strips one leading zero per pass, for example "05" becomes "5", and the
                // resulting setText runs the watcher again.
                if (sStr.length > 1 && sStr.startsWith("0")) {
                    findViewById<EditText>(R.id.et_num).setText(sStr.substring(1))
                    findViewById<EditText>(R.id.et_num).setSelection(findViewById<EditText>(R.id.et_num).text.length)
                } else {
                    // Text that does not parse as an Int becomes Int.MAX_VALUE, so it falls into
                    // the over-50 branch and is reset to 50.
                    var num = s.toString().toIntOrNull() ?: Int.MAX_VALUE
                    if (num > 50) {
                        showToast("您输入的超出最大值了")
                        findViewById<EditText>(R.id.et_num).setText(50.toString())
                        findViewById<EditText>(R.id.et_num).setSelection(50.toString().length)
                        return
                    }
                    // Rounds to two decimals: 3 × 9.99 = 29.97, ×100 gives 2997.0, which rounds to
                    // 2997, and 2997 / 100.0 gives 29.97.
                    findViewById<TextView>(R.id.tv_pay_money).text = "待支付金额：￥" + Math.round(num * perPositionPrice * 100) / 100.0
                }
            }
        })
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_seller_buy_position
    }
}
