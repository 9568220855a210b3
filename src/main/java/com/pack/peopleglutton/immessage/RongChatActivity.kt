/*
 * Sets up a chat screen whose title and target id come from query parameters of the launching
 * intent's data URI, lets the user hide a warning banner, and fills a tips line from UserSession.
 * When no tip is cached yet, it requests platform info before showing the tip. Back handling
 * depends on the shared App.openedFromPush flag: when it is set, the screen routes to MainActivity
 * and clears the flag, so later back presses take the normal path.
 */
package com.pack.peopleglutton.immessage

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.cache.NavigationUtils
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.App
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.entity.PlatformInfoEntity
import com.pack.peopleglutton.helper.UserSession
import com.pack.peopleglutton.ui.MainActivity

class RongChatActivity:BaseActivity() {
    override fun provideContentViewId(): Int = R.layout.activity_rong_chat
    /**
     * Both fields are assigned in initView, so reading either one before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTarUserName:String
    lateinit var mTargetId: String
    override fun initView(savedInstanceState:Bundle?){
        // The same "title" query value becomes both the stored name and the visible screen title.
        mTarUserName = intent.data.getQueryParameter("title")
        setTitleText(mTarUserName)
        mTargetId = intent.data.getQueryParameter("targetId")
        // Tapping delete only sets the warning layout to GONE, which also frees its layout space.
        findViewById<RelativeLayout>(R.id.btn_delete).setOnClickListener {
            val rlyWarnMsg = findViewById<RelativeLayout>(R.id.rly_warn_msg)
            rlyWarnMsg.visibility = View.GONE
        }

        // Load the platform info first when the chat tips text is not cached yet
        if(TextUtils.isEmpty(UserSession.getChatTip())) {
            // Requests are tagged with this activity's hashCode(). onSuccess shows
            // UserSession.getChatTip() and does not read the returned entity.
            ApiService.getPlatformInfo(hashCode(), object : ResultCallback<PlatformInfoEntity>{
                override fun onSuccess(entity: PlatformInfoEntity?) {
                        val tvChatTips = findViewById<TextView>(R.id.tv_chat_tips)
                        tvChatTips.text = UserSession.getChatTip()
                }

                override fun onFailure(errorMessage: String?) {
                    showToast(errorMessage)
                }

            })
        } else {
            // A cached tip is shown at once, with no network call.
            val tvChatTips = findViewById<TextView>(R.id.tv_chat_tips)
            tvChatTips.text = UserSession.getChatTip()
        }
    }

    override fun onBackPressed() {
        // The flag is cleared after the redirect, so only the first back press after a push launch
        // goes to MainActivity.
        if (App.openedFromPush) {
            NavigationUtils.startActivity(context, MainActivity::class.java)
            App.openedFromPush = false

        } else {
            super.onBackPressed()
        }
    }
}
