/*
 * Lets the user edit one text field of their profile, chosen by an integer edit type, and sends
 * the new value to the server. StaticMember.startNewActivity puts the edit type and the current
 * value into the intent as extras. initView reads them back under the same keys, fills in the
 * input, sets the title, hint and length limit for that type, and wires up the submit button.
 * updateInfo sends the text, and the screen posts an EventBus event and closes only when the
 * server answers 1.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import com.caltezo.cache.NavigationUtils
import com.caltezo.cache.event.EventBus
import com.caltezo.cache.event.EventBusEvent
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import kotlinx.android.synthetic.main.activity_sell_msg_edit.*

class GluInfoEditActivity : BaseActivity() {

    object StaticMember{
        const val EDITTYPE = "editType"
        const val EXTRA = "extra"

        //用户昵称
        const val EDITTYPE_NAME = 1
        //简介
        const val EDITTYPE_SIMPLE_DSC = 6

        /**
         * Both extras are read back in initView, and extra becomes the text already in the input.
         */
        fun startNewActivity(context: Context,editType:Int,extra : String){
            val intent = Intent(context, GluInfoEditActivity().javaClass)
            intent.putExtra(EDITTYPE,editType)
            intent.putExtra(EXTRA,extra)
            NavigationUtils.startActivity(context,intent)
        }
    }

    private var editType = 0
    private lateinit var extra : String


    override fun initView(savedInstanceState: Bundle?) {
        // A missing type gives -1, which matches no branch of the when below, so the title, hint
        // and length limit stay as the layout sets them.
        editType = intent.getIntExtra(StaticMember.EDITTYPE, -1)
        extra = intent.getStringExtra(StaticMember.EXTRA)


        et_content.setText(extra)
        // This must follow setText because the selection index has to fit in the current text: for
        // extra "abc" the cursor goes to position 3, the end.
        et_content.setSelection(extra.length)

        when (editType) {
            StaticMember.EDITTYPE_NAME -> {
                setTitleText("用户昵称")
                et_content.hint = "请输入用户昵称"
                // The filter is set after setText, so a value longer than 20 characters that was
                // filled in above stays whole, and only later edits are limited.
                et_content.filters = arrayOf(InputFilter.LengthFilter(20))
            }
            StaticMember.EDITTYPE_SIMPLE_DSC -> {
                setTitleText("简介")
                et_content.hint = "请输入简介，最多20个字"
                et_content.filters = arrayOf(InputFilter.LengthFilter(20))
            }
        }

        tv_btn_submit.setOnClickListener {
            //进行提交
            val info = et_content.text.toString()
            // Only a zero-length input is rejected, so input made only of spaces still passes.
            if (TextUtils.isEmpty(info)) {
                showToast("您还未输入任何信息")
                return@setOnClickListener
            }

            updateInfo(info)
        }
    }

    private fun updateInfo(inputStr: String) {
        showLoading()
        ApiService.updateUserInfo(inputStr, editType, hashCode(), object : ResultCallback<Int> {
            override fun onSuccess(data: Int?) {
                dismissLoading()
                // Only the result 1 counts as success, and a null or any other number shows the
                // failure toast and keeps the screen open with the user's text.
                if (data == null || data != 1) {
                    showToast("更新失败")
                    return
                }

                //更新成功
                EventBus.post(EventBusEvent(8))
                showToast("更新成功")
                // Closing happens only on this success path, after the event has been posted.
                finish()
            }

            override fun onFailure(msg: String?) {
                dismissLoading()
                showToast(msg)
            }
        })
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_msg_edit
    }
}
