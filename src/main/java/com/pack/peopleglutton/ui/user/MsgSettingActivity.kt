/*
 * Shows and edits the user's message-notification switches. initView wires the five rows to
 * onClick, wraps the root in a PageLayout and loads the current config. Each tap sends the
 * opposite of that row's selected state through updateConfig, and a success reply of 1 triggers
 * getMsgConfig again. fillMsgCongfig then marks each row selected when its field equals 1 and
 * mirrors the chat setting onto RongIM quiet hours. Between requests, the selection state of the
 * views is the only record of the current settings.
 */
package com.pack.peopleglutton.ui.user

import android.os.Bundle
import android.view.View
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.entity.MsgConfigEntity
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.activity_msg_setting.*

class MsgSettingActivity : BaseActivity(), View.OnClickListener {

    // Type codes passed to editMsgConfig to name the setting being changed; onClick maps each row
    // to exactly one code.
    object StaticMember {
        const val EDID_TYPE_CHAT_MSG_NOTICE = 1//聊天通知
        const val EDID_TYPE_STRANGE_MSG_NOTICE = 2//陌生人消息通知
        const val EDID_TYPE_SPOKESMAN_MSG_NOTICE = 3//邀请通知
        const val EDID_TYPE_COMMENT_MSG_NOTICE = 4//推荐消息通知
        const val EDID_TYPE_FUCUS_MSG_NOTICE = 5//关注消息通知
    }

    // Assigned in initView; as a lateinit property it throws if getMsgConfig reaches it before
    // initView has run.
    lateinit var mPageLayout: PageLayout

    override fun provideContentViewId(): Int {
        return R.layout.activity_msg_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("消息提醒")
        layout_chat_msg_setting.setOnClickListener(this)
        layout_strange_msg_setting.setOnClickListener(this)
        layout_invite_msg_setting.setOnClickListener(this)
        layout_recom_msg_setting.setOnClickListener(this)
        layout_focus_msg_setting.setOnClickListener(this)
        // Retry on the error page re-runs getMsgConfig without calling showLoading first.
        mPageLayout = PageLayout.Builder(mContext)
                .setTargetView(lly_root)
                .setOnRetryListener(object : PageLayout.OnRetryListener {
                    override fun onRetry() {
                        getMsgConfig()
                    }
                })
                .build()
        mPageLayout.showLoading()
        getMsgConfig()
    }

    fun getMsgConfig() {
        // Success shows the content before filling the rows; failure shows the error page plus the
        // failure text as a toast.
        ApiService.getMsgConfig(hashCode(), object : ResultCallback<MsgConfigEntity> {
            override fun onSuccess(entity: MsgConfigEntity?) {
                mPageLayout.showContent()
                fillMsgCongfig(entity)
            }

            override fun onFailure(s: String?) {
                mPageLayout.showError()
                showToast(s)
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_chat_msg_setting -> {
                // Sends the inverse of the current selection, so a selected row sends 0 and an
                // unselected one sends 1; the view itself is not changed here.
                updateConfig(StaticMember.EDID_TYPE_CHAT_MSG_NOTICE, if (tv_chat_msg_setting.isSelected) 0 else 1)
            }
            R.id.layout_strange_msg_setting -> {
                updateConfig(StaticMember.EDID_TYPE_STRANGE_MSG_NOTICE, if (tv_strange_msg_setting.isSelected) 0 else 1)
            }
            R.id.layout_invite_msg_setting -> {
                updateConfig(StaticMember.EDID_TYPE_SPOKESMAN_MSG_NOTICE, if (tv_invite_msg_setting.isSelected) 0 else 1)
            }
            R.id.layout_recom_msg_setting -> {
                updateConfig(StaticMember.EDID_TYPE_COMMENT_MSG_NOTICE, if (tv_recom_msg_setting.isSelected) 0 else 1)
            }
            R.id.layout_focus_msg_setting -> {
                updateConfig(StaticMember.EDID_TYPE_FUCUS_MSG_NOTICE, if (tv_focus_msg_setting.isSelected) 0 else 1)
            }
        }
    }

    private fun updateConfig(type: Int, result: Int) {
        showLoading()
        ApiService.editMsgConfig(type, result, hashCode(), object : ResultCallback<Int> {
            override fun onSuccess(result: Int?) {
                dismissLoading()
                // Only a result of exactly 1 counts as saved, while null or any other value shows
                // the failure toast; on success the rows are refreshed from getMsgConfig rather
                // than flipped locally.
                if (result == 1) {
                    showToast("设置成功")
                    getMsgConfig()
                } else {
                    showToast("设置失败")
                }
            }

            override fun onFailure(s: String?) {
                dismissLoading()
                showToast(s)
            }
        })
    }

    private fun fillMsgCongfig(entity: MsgConfigEntity?) {
        // A null entity or missing field leaves the row unselected, and for chat a null value is
        // passed on as 0.
        tv_chat_msg_setting.isSelected = entity?.chat_msg_notice == 1
        changeRongMsgState(entity?.chat_msg_notice?: 0)
        tv_strange_msg_setting.isSelected = entity?.strange_msg_notice == 1
        tv_invite_msg_setting.isSelected = entity?.spokesman_msg_notice == 1
        tv_recom_msg_setting.isSelected = entity?.comment_msg_notice == 1
        tv_focus_msg_setting.isSelected = entity?.fucus_msg_notice == 1
    }

    /**
     * 修改融云聊天消息打扰设置
     */
    private fun changeRongMsgState(msgState: Int) {
        // A value of 0 turns chat alerts off through quiet hours starting at 00:00:00; any other
        // value removes quiet hours.
        if (msgState == 0) {
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, SetQuietHoursCallback())
        } else {
            RongIM.getInstance().removeNotificationQuietHours(RemoveQuietHoursCallback())
        }
    }
}
