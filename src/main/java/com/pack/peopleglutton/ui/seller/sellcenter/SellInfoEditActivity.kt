/*
 * Lets a seller edit one shop field, chosen by an integer edit type passed in the launching
 * Intent. initView reads the type and the starting text, then either sets up the single text field
 * or, for shop type, hides it and fills a tag list from a category request. On submit the input is
 * checked and sent with the edit type to updateShopInfo. A shop type choice is sent as
 * comma-joined category ids, with up to two categories preselected from the cId1 and cId2 extras.
 * A server result of 1 posts event 11 and closes the screen.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.cache.NavigationUtils
import com.caltezo.cache.RegexUtils
import com.caltezo.cache.event.EventBus
import com.caltezo.cache.event.EventBusEvent
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.entity.Dishe
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_sell_msg_edit.*

class SellInfoEditActivity : BaseActivity(){
    // Stays -1 when the extra is missing, which matches no branch in initView, so the layout's
    // default field is shown.
    private var editType = -1
    private lateinit var extra: String
    // Set only in fillDisheDatas, once categories arrive; the submit handler indexes it by
    // selected tag position.
    private lateinit var tagLists : List<Dishe>

    companion object StaticMember{
        const val EDITTYPE = "editType"
        const val EXTRA = "EXTRA"
        const val cId1 = "cId1"
        const val cId2 = "cId2"

        //编辑类型
        const val EDITTYPE_NAME = 1 //店铺名称
        const val EDITTYPE_PHONE = 2 //店铺电话
        const val PARKING_NUM = 3 //车位个数
        const val EDITTYPE_PERSON_PRICE = 4 //人均价格
        const val EDITTYPE_ADDRESS = 5 //店铺地址
        const val EDITTYPE_BUSINESS_TIME = 6 //营业时间
        const val EDITTYPE_SHOP_LOGO = 7 //店铺logo
        const val EDITTYPE_SHOP_TYPE = 8 //店铺类型

        // Launcher for the text-based edit types, with extra as the text to prefill.
        fun startNewActivity(context: Context, editType: Int, extra: String?) {
            val intent = Intent(context, SellInfoEditActivity()::class.java)
            intent.putExtra(EDITTYPE, editType)
            intent.putExtra(EXTRA, extra)
            NavigationUtils.startActivity(context, intent)
        }

        // Launcher for shop type; pos1 and pos2 are compared against each category's c_id, not its
        // list position. EXTRA is set to an empty string so initView has text to prefill.
        fun startNewActivity(context: Context,pos1: Int,pos2: Int){
            val intent = Intent(context, SellInfoEditActivity()::class.java)
            intent.putExtra(EDITTYPE, EDITTYPE_SHOP_TYPE)
            intent.putExtra(cId1, pos1)
            intent.putExtra(cId2, pos2)
            intent.putExtra(EXTRA,"")
            NavigationUtils.startActivity(context, intent)
        }
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_msg_edit
    }

    override fun initView(savedInstanceState: Bundle?) {
        editType = getIntent().getIntExtra(StaticMember.EDITTYPE, -1)
        extra = getIntent().getStringExtra(StaticMember.EXTRA)
        et_content.setText(extra)
        // Puts the cursor after the prefilled text.
        et_content.setSelection(extra.length)
        // Address, business time and logo types have no branch, so they keep the layout's default
        // title and plain text input.
        when (editType) {
            StaticMember.EDITTYPE_NAME -> {
                setTitleText("店铺名称")
                et_content.hint = "请输入店铺名称"
                et_content.maxEms = 20
            }
            StaticMember.EDITTYPE_PHONE -> {
                setTitleText("商家电话")
                et_content.inputType = InputType.TYPE_CLASS_PHONE
                et_content.hint = "请输入商家电话"
            }
            StaticMember.PARKING_NUM -> {
                setTitleText("车位数")
                et_content.inputType = InputType.TYPE_CLASS_NUMBER
                et_content.hint = "请输入车位数"
            }
            StaticMember.EDITTYPE_PERSON_PRICE -> {
                setTitleText("人均价")
                et_content.inputType = InputType.TYPE_CLASS_NUMBER
                et_content.hint = "请输入人均价"
            }
            StaticMember.EDITTYPE_SHOP_TYPE -> {
                setTitleText("选择类型")
                et_content.visibility = View.GONE
                tag_group.visibility = View.VISIBLE
                tv_message.visibility = View.VISIBLE
                // The text field is hidden, so the submit handler takes its content from the tag
                // selection.
                getCats()
            }
        }

        tv_btn_submit.setOnClickListener {
            var content = et_content.text.toString()
            if (editType == StaticMember.EDITTYPE_SHOP_TYPE) {
                val checkedList = tag_group.selectedList
                if (checkedList.size <= 0) {
                    showToast("您啥也没选哦")
                    return@setOnClickListener
                } else {
                    // selectedList holds positions in tagLists. For example, positions 0 and 2
                    // with c_id 5 and 9 build "5,9,", and the substring drops the trailing comma
                    // to give "5,9". The id order follows the set's iteration order.
                    val it = checkedList.iterator()
                    val sb = StringBuffer()
                    var c_ids : Int
                    while (it.hasNext()) {
                        c_ids = it.next()
                        sb.append(tagLists[c_ids].c_id.toString())
                        sb.append(",")
                    }
                    content = sb.toString().substring(0,sb.length-1)
                }
            }else{
                // The empty-input check applies only to text types; the shop type branch already
                // requires at least one tag.
                if (TextUtils.isEmpty(content)) {
                    showToast("您还未输入任何信息")
                    return@setOnClickListener
                }
            }
            submitMsg(content)
        }
    }

    fun getCats() {
        ApiService.getDishCategories(hashCode(), object : ResultCallback<List<Dishe>> {
            override fun onSuccess(datas: List<Dishe>?) {
                // A null or empty list leaves nothing to choose, so the screen closes, as it does
                // on failure.
                if (datas != null && !datas.isEmpty()) {
                    fillDisheDatas(datas)
                } else {
                    showToast("没有可以添加的店铺类型")
                    closeActivity(context)
                }
            }

            override fun onFailure(errorMsg: String?) {
                showToast(errorMsg)
                closeActivity(context)
            }
        })
    }

    /**
     * 填充菜品分类数据
     *
     * @param datas
     */
    private fun fillDisheDatas(datas: List<Dishe>) {
        tagLists = datas
        val intExtra1 = intent.getIntExtra(StaticMember.cId1,-1)
        val intExtra2 = intent.getIntExtra(StaticMember.cId2,-1)
        var c1Pos = -1
        var c2Pos = -1
        val datasStr = mutableListOf<String?>()
        // Records the list position whose c_id matches each launch id; if two items share an id,
        // the later one wins.
        for((position,item)  in datas.withIndex()){
            if(intExtra1 == item.c_id){
                c1Pos = position
            }
            if(intExtra2 == item.c_id){
                c2Pos = position
            }
            datasStr.add(item.name)
        }
        val adapter = TagsAdapter(datas.map { it.name }.toTypedArray())
        // Preselects whichever launch ids were found; ids missing from the list are ignored.
        when{
            c1Pos>-1 && c2Pos>-1 -> adapter.setSelectedList(*intArrayOf(c1Pos, c2Pos))
            c1Pos>-1 -> adapter.setSelectedList(*intArrayOf(c1Pos))
            c2Pos>-1 -> adapter.setSelectedList(*intArrayOf(c2Pos))
        }
        tag_group.adapter = adapter
    }

    inner class TagsAdapter(dataList: Array<String>) : TagAdapter<String>(dataList) {
        override fun getView(parent: FlowLayout?, position: Int, str: String?): View {
            // Each tag is a fresh TextView inflated without a parent and filled with the category
            // name.
            @SuppressLint("InflateParams") val tv = LayoutInflater.from(context).inflate(R.layout.layout_tag_item, null, false) as TextView
            tv.text = str
            return tv
        }
    }

    private fun submitMsg(content: String) {
        // Only phone input is validated; it passes if it is either a mobile or a landline number.
        if (editType == StaticMember.EDITTYPE_PHONE) {
            if (!RegexUtils.isMobileNumber(content) && !RegexUtils.isTelephoneNumber(content)) {
                showToast("您输入的电话号码不合法，请重新输入")
                return
            }
        }
        updateInfo(content)
    }

    private fun updateInfo(content: String) {
        showLoading()
        // The same editType goes to the server so it knows which field the content updates.
        ApiService.updateShopInfo(content, editType, hashCode(), object : ResultCallback<Int> {
            override fun onSuccess(datas: Int?) {
                dismissLoading()
                // Only a result of exactly 1 counts as success; null or any other value shows a
                // failure and keeps the screen open for another try.
                if (datas != null && datas == 1) {
                    // Posted before finish so other listeners can refresh the shop info.
                    EventBus.post(EventBusEvent(11))
                    showToast("更新成功")
                    finish()
                } else {
                    showToast("更新失败")
                }
            }

            override fun onFailure(errorMsg: String?) {
                dismissLoading()
                showToast(errorMsg)
            }
        })
    }

}
