/*
 * The remaining quota arrives as an extra and bounds the count the user may enter. submit reads
 * the three fields and shows the first failing check as a toast; otherwise it sends the request.
 * Only a result of exactly 1 counts as accepted and closes the screen.
 */
package com.pack.peopleglutton.ui.seller.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity

/**
 * Apply to push a message to users: title, content and how many users (at most the remaining
 * quota). msg/apply_for; on success event 13 reloads the message screen.
 */
class SellApplySendMsgActivity : BaseActivity() {

    object Sender {
        fun open(context: Context, leftMsgNum: Int?) {
            val intent = Intent(context, SellApplySendMsgActivity::class.java)
            // A null quota is sent as 0, which makes every submission fail the quota check.
            intent.putExtra("left_msg_num", leftMsgNum ?: 0)
            NavigationUtils.startActivity(context, intent)
        }
    }

    private var leftMsgNum = 0

    override fun getLayoutId(): Int = R.layout.activity_sell_apply_send_msg

    override fun initData(savedInstanceState: Bundle?) {
        setTitleText("申请推送消息")
        leftMsgNum = intent.getIntExtra("left_msg_num", 0)
        findViewById<TextView>(R.id.tv_left_msg_num).text = "剩余可发送：" + leftMsgNum + "条"
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val title = findViewById<EditText>(R.id.et_msg_title).text.toString().trim()
        val content = findViewById<EditText>(R.id.et_msg_content).text.toString().trim()
        val numText = findViewById<EditText>(R.id.et_msg_num).text.toString().trim()
        // Empty or non-numeric input such as "abc" becomes 0 and is reported as missing.
        val num = numText.toIntOrNull() ?: 0
        // Checks run in order and only the first failing one is shown: with 5 left, title and
        // content filled and 8 entered, the user sees the not-enough message.
        when {
            TextUtils.isEmpty(title) -> showToast("请输入消息标题")
            TextUtils.isEmpty(content) -> showToast("请输入消息内容")
            num <= 0 -> showToast("请输入发送数量")
            num > leftMsgNum -> showToast("您的消息数量不足，请先购买")
            else -> {
                showLoading()
                // The count goes to the server as text.
                ApiService.applyForMsg(num.toString(), title, content, "", hashCode(), object : ResultCallback<Int> {
                    override fun onSuccess(result: Int?) {
                        dismissLoading()
                        // Any other value, null included, is reported as a failed application and
                        // the screen stays open.
                        if (result == 1) {
                            showToast("申请成功")
                            EventBus.post(EventBusEvent<Any>(13))
                            finish(this@SellApplySendMsgActivity)
                        } else {
                            showToast("申请失败")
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
}
