/*
 * Lets the user file a complaint against another user. StaticMember.startNewActivity puts the
 * target user id into the intent, and initView reuses the sell-message edit layout with a
 * complaint hint and reads that id back. The submit button passes non-empty text to updateInfo,
 * which rejects a missing id, shows a loading indicator and sends the complaint through
 * ApiService. Both callbacks dismiss the indicator, and the screen closes only when the server
 * returns 1.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.caltezo.cache.NavigationUtils
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity

/**
 * 投诉用户
 */
class ComplainUserActivity:BaseActivity() {
    object StaticMember{
        const val USER_ID = "USER_ID"
        fun startNewActivity(context: Context, userId: Int){
            val intent = Intent(context, ComplainUserActivity::class.java)
            intent.putExtra(USER_ID, userId)
            NavigationUtils.startActivity(context, intent)
        }
    }
    override fun provideContentViewId(): Int =R.layout.activity_sell_msg_edit
    /**
     * Stays 0 when the intent carries no USER_ID, and updateInfo rejects 0 before any request is
     * made.
     */
    var complainUserId = 0
    override fun initView(savedInstanceState:Bundle?){
        setTitleText("投诉")
        val etContent = findViewById<EditText>(R.id.et_content)
        etContent.hint = "请输入投诉内容"
        complainUserId = intent.getIntExtra(StaticMember.USER_ID, 0)

        findViewById<TextView>(R.id.tv_btn_submit).setOnClickListener {
            val contentView = findViewById<EditText>(R.id.et_content)
            val content = contentView.text.toString()
            // TextUtils.isEmpty checks only the length, so whitespace such as "  " passes and is
            // submitted.
            if(TextUtils.isEmpty(content)) {
                showToast("您还未输入任何信息")
                return@setOnClickListener
            }
            updateInfo(content)
        }
    }

    private fun updateInfo(inputStr: String) {
        if(complainUserId <= 0) {
            showToast("用户信息异常")
            return
        }
        showLoading()
        // The id is sent as text, for example 42 becomes "42".
        ApiService.complain(hashCode(), complainUserId.toString(), inputStr, object : ResultCallback<Int> {
            override fun onSuccess(data:Int?) {
                dismissLoading()
                // Any result other than exactly 1, such as null, 0 or 2, counts as failure and
                // keeps the screen open for a retry.
                if (data == null || data != 1) {
                    showToast("投诉失败")
                } else {
                    showToast("投诉成功")
                    finish()
                }
            }

            override fun onFailure(s: String?) {
                dismissLoading()
                showToast(s)
            }
        })
    }
}
