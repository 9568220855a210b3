/*
 * Shows a paged list of endorsement invitations from shops and lets the user accept or reject each
 * one, or open the shop. initView sets up the page layout with a retry action, the adapter and a
 * load-more listener, then fetches the data. getInveteData asks for the current page and gives the
 * result to the base class's dataListPicker. dataMore either appends rows or replaces them,
 * depending on its loadMore flag. The page field is shared by these steps, and both retry and a
 * successful accept or reject set it to 1 before fetching again.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.os.Bundle
import android.view.View
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.InviteUserEntity
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity
import com.pack.peopleglutton.util.toFullUrl
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_glu_invite_me.*

class GluInviteMeActivity : BaseListPickerActivity<InviteUserEntity>() {


    // When loadMore is true the rows are added after the existing ones, and when it is false the
    // list is replaced. hasMore turns the list's load-more trigger on or off.
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<InviteUserEntity>) {
        //添加数据
        if (loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }

        //更新上拉加载
        rcy_invite_me.setLoadMoreEnable(hasMore)
    }

    // Nothing happens here on an empty result.
    override fun dataEmpty() {

    }


    // This is assigned in initView before the first fetch, and dataMore uses it.
    lateinit var mAdapter: InviteAdapter

    override fun initView(savedInstanceState: Bundle?) {

        setTitleText("邀请您代言")

        initPageLayout(rcy_invite_me, object : PageLayout.OnRetryListener {
            override fun onRetry() {
                // Setting page to 1 makes a retry reload from the first page.
                page = 1
                getInveteData()
            }
        })


        mAdapter = InviteAdapter(mContext)
        rcy_invite_me.setAdapter(mAdapter)
        rcy_invite_me.setOnLoadMoreListener {
            getInveteData()
        }

        getInveteData()
    }


    // The adapter passes type 1 to accept and type 2 to reject, together with the invitation's
    // record_endorsement_id as a string.
    fun doInvite(type: Int, endorId: String) {
        showLoading()
        ApiService.agreeEndorsement(hashCode(), type, endorId, object : ResultCallback<Int> {
            override fun onSuccess(data: Int?) {
                dismissLoading()
                if (data == null || data != 1) {
                    showToast("操作失败")
                    return
                }

                //刷新数据
                page = 1
                // page was just set to 1, so this reloads the list from the start instead of
                // adding a page, and the handled invitation is shown in its new state.
                getInveteData()
            }

            override fun onFailure(msg: String?) {
                dismissLoading()
                showToast(msg)
            }
        })
    }

    fun getInveteData() {
        ApiService.getInviteMeList(page, hashCode(), object : ResultCallback<MutableList<InviteUserEntity>?> {
            override fun onSuccess(data: MutableList<InviteUserEntity>?) {
                dataListPicker(data)
            }

            override fun onFailure(msg: String?) {
                val pageLayout = curPageLayout
                // If the first page fails, the error view with its retry is shown. If a later page
                // fails, for example page 3, the rows already loaded stay on screen.
                if (page < 2) {
                    pageLayout?.showError()
                } else {
                    pageLayout?.showContent()
                }

                showToast(msg)
            }
        })
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_glu_invite_me
    }


    // This is an inner class so its click handlers can call the activity's doInvite and use its
    // mContext.
    inner class InviteAdapter(context: Context) : BaseRvAdapter<InviteUserEntity>(context, R.layout.layout_invite_item) {

        override fun convert(holder: ViewHolder?, t: InviteUserEntity?, position: Int) {

            // A null holder skips all binding. Each row binds its avatar, shop name and phone, an
            // accept button, a reject button and an avatar click that opens the shop, using 0 when
            // shop_id is null.
            holder?.run {
                val headerview = getView<GlideImageView>(R.id.iv_header)
                headerview?.loadImage(t?.pic.toFullUrl(), R.mipmap.head_default)

                setText(R.id.tv_shop_name, t?.shop_name)
                setText(R.id.tv_phone, "联系电话：" + t?.tel)

                //设置点击接口
                setOnClickListener(R.id.tv_do, View.OnClickListener {
                    //点击同意
                    doInvite(1, t?.record_endorsement_id.toString())
                })

                //取消点击
                setOnClickListener(R.id.tv_cancel_do, View.OnClickListener {
                    //点击拒绝
                    doInvite(2, t?.record_endorsement_id.toString())
                })

                //点击代言人
                setOnClickListener(R.id.iv_header, View.OnClickListener {
                    //跳转到商家
                    GluShopMainActivity.launch(mContext, t?.shop_id ?: 0)
                })
            }

        }

    }
}
