/*
 * Lets the user edit sex, age and star sign and submits them as one request. A caller opens it
 * through StaticMember.startNewActivity, which packs the three values into intent extras. initView
 * reads the extras back, fills the views and sets up a two-item sex picker. The sex property is
 * shared between that picker and updateInfo. updateInfo checks the fields, joins them and sends
 * them through ApiService, and it closes the screen only when the result is 1.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.caltezo.cache.NavigationUtils
import com.caltezo.cache.event.EventMessage
import com.caltezo.cache.event.EventPoster
import com.caltezo.dialog.CommonListDialog
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import kotlinx.android.synthetic.main.activity_glu_edit_other.*

class GluEditOtherActivity: BaseActivity() {

    // Read from the intent in initView, then replaced by the text field's contents in updateInfo
    // before sending.
    private lateinit var star: String
    // Sex code: 1 or 2 once chosen. It is -1 when the extra is missing, and updateInfo refuses any
    // value below 1.
    var sex = 0
    var age = 0

    override fun provideContentViewId(): Int {
        return R.layout.activity_glu_edit_other
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("其他信息")
        star = intent.getStringExtra(StaticMember.STAR)
        // Missing extras default to -1, so a caller that omits SEX sees the unset label and must
        // pick before saving.
        sex = intent.getIntExtra(StaticMember.SEX, -1)
        age = intent.getIntExtra(StaticMember.AGE, -1)
        val sex_str = when(sex) {
            1 -> "男"
            2 -> "女"
            else ->  "未设置"
        }
        tv_user_sex.text = sex_str
        tv_user_star.setText(star)
        tv_user_age.setText(age.toString())
        listDialog = CommonListDialog(mContext)
            .setData(listOf("男", "女"))
            .setOnItemClickListener(object : CommonListDialog.OnItemClickListener {
                override fun onItemClick(text: String, pos: Int) {
                    // Picker positions 0 and 1 become codes 1 and 2, matching both the list order
                    // and the when in initView.
                    sex = pos + 1
                    tv_user_sex.text = text
                }
            })
        rly_btn_user_sex.setOnClickListener{
            listDialog.show()
        }
        tv_todo.setOnClickListener {
            updateInfo()
        }
    }

    // Assigned in initView before the click listener that shows it is attached.
    lateinit var listDialog: CommonListDialog

    private fun updateInfo() {
        if(sex < 1) {
            showToast("请选择性别")
            return
        }

        // Age is taken from the text field rather than the age property, so whatever the user
        // typed is what gets sent.
        val age_str = tv_user_age.text.toString()
        if(TextUtils.isEmpty(age_str)) {
            showToast("请输入年龄")
            return
        }
        age = age_str.toInt()

        star = tv_user_star.text.toString()

        if(TextUtils.isEmpty(star)) {
            showToast("请输入星座")
            return
        }

        // sex, age and star joined by commas
        val content = "$sex,$age,$star"
        showLoading()
        // content goes first, then 3, then the activity's hashCode(), then the callback.
        ApiService.updateUserInfo(content, 3, hashCode(), object : ResultCallback<Int?> {
            override fun onSuccess(data: Int?) {
                dismissLoading()
                // Only a data value of exactly 1 counts as success. A null or any other value
                // keeps the screen open and shows the failure toast.
                if(data != null && data == 1) {
                    // Posts EventMessage(8) before showing the toast and finishing.
                    EventPoster.post(EventMessage(8))
                    showToast("更新成功")
                    finish()
                } else {
                    showToast("更新失败")
                }
            }

            override fun onFailure(msg: String?) {
                dismissLoading()
                showToast(msg)
            }

        })
    }

    object StaticMember {
        const val SEX = "sex"
        const val AGE = "age"
        const val STAR = "star"
        fun startNewActivity(context: Context, sex: Int, age: Int, star: String) {
            val intent = Intent(context, GluEditOtherActivity().javaClass)
            intent.putExtra(SEX, sex)
            intent.putExtra(AGE, age)
            intent.putExtra(STAR, star)
            NavigationUtils.startActivity(context, intent)
        }
    }

}
