/*
 * Shows a paged list of blocked users, each with a button to remove that user from the list.
 * initView wraps the recycler view in a PageLayout, connects both retry and load-more to getDatas,
 * and shows the loading state before the first request. The dataEmpty and dataMore overrides draw
 * whatever the request returns. A row's button calls unBlackUser, which on success also removes
 * the uid from the ChatManager blacklist, sets pageNo back to 1 and reloads. Both lateinit fields
 * are set in initView before any request is sent.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.EndorEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.immessage.ChatManager
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_glu_black_list.*

class GluBlackListActivity : BaseListPickerActivity<EndorEntity>() {

    lateinit var mPageLayout: PageLayout
    lateinit var mAdapter: BlackAdapter

    override fun dataEmpty() {
        mPageLayout.showEmpty()
    }

    // When loadMore is true the rows are appended to the ones already shown; otherwise they
    // replace them, as after a retry or an unblock sets pageNo to 1. Once hasMore is false the
    // footer stops asking for more pages.
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<EndorEntity>) {
        mPageLayout.showContent()
        if (loadMore) {
            mAdapter.addDatas(dataList) //刷新recyclerView
        } else {
            mAdapter.setNewDatas(dataList)
        }
        rcy_black_list.setLoadMoreEnable(hasMore)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("黑名单")
        // Retry sets pageNo to 1 first, so the reload starts from the first page and not from the
        // page that failed.
        mPageLayout = PageLayout.Builder(mContext)
                .setTargetView(rcy_black_list)
                .setOnRetryListener { pageNo = 1; getDatas() }
                .build()

        // Load-more asks for the current pageNo; nothing here moves pageNo forward.
        rcy_black_list.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                getDatas()
            }
        })

        mAdapter = BlackAdapter(mContext)
        rcy_black_list.setAdapter(mAdapter)

        // Both callbacks use mPageLayout and mAdapter, so they must be assigned before this first
        // request.
        mPageLayout.showLoading()
        getDatas()
    }

    /**
     * 将黑名单用户移出黑名单
     */
    fun unBlackUser(uid: Int?) {
        // Both callbacks close the loading dialog before they do anything else.
        showLoading()
        ApiService.unBlack(hashCode(), uid.toString(), object : ResultCallback<Int> {
            override fun onSuccess(data: Int?) {
                dismissLoading()
                // Only a result of exactly 1 counts as success. Null or any other value shows the
                // failure toast and leaves the list and the chat blacklist as they are.
                if (data != null && data == 1) {
                    //黑名单有更新，应该重新请求
                    pageNo = 1
                    ChatManager.getInstance().removeFromBlacklist(uid.toString())
                    getDatas()

                } else {
                    showToast("操作失败")
                }
            }

            override fun onFailure(code: String?) {
                dismissLoading()
                showToast(code)
            }
        })
    }

    private fun getDatas() {
        ApiService.getUserList(pageNo, "", 5, hashCode(), object : ResultCallback<List<EndorEntity>> {

            override fun onSuccess(data: List<EndorEntity>?) {
                dataListPicker(data)
            }

            override fun onFailure(code: String?) {
                val pl: PageLayout? = mPageLayout
                // Only a failed request with pageNo below 2 swaps the list for the error view, which
                // offers retry. Otherwise rows already shown stay visible.
                if (pageNo < 2) pl?.showError() else pl?.showContent()
                // The toast appears in both cases, on top of whichever view is left showing.
                showToast(code)
            }
        })
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_glu_black_list
    }

    inner class BlackAdapter(context: Context) : BaseRvAdapter<EndorEntity>(context, R.layout.layout_black_item) {

        override fun convert(holder: ViewHolder?, t: EndorEntity?, position: Int) {
            val ivAvatar = holder?.getView<GlideImageView>(R.id.iv_black_avatar)
            // The avatar path goes through ShopConfig.toFullUrl before the image is loaded.
            ivAvatar?.load(ShopConfig.toFullUrl(t?.avatar))

            holder?.setText(R.id.tv_black_name, t?.username)
            // Because of the safe calls, a missing item or age is shown as the text "null".
            holder?.setText(R.id.tv_black_age, t?.age.toString())
            holder?.setText(R.id.tv_black_star, t?.constellation.toString())

            //准备切换男女头像样式
            val tvSex = holder?.getView<TextView>(R.id.tv_black_age)
            // The relative-drawable method needs API 17 (JELLY_BEAN_MR1) or later, so older
            // devices set the same selector as the left drawable instead. Which image the selector
            // draws depends on the selected state set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvSex?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_sex_selector_true_w_false_m, 0, 0, 0)
            } else {
                tvSex?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_sex_selector_true_w_false_m), null, null, null)
            }
            // 0：不显示性别图标；1、2：切换选择器状态
            when (t?.sex) {
                0 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tvSex?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        tvSex?.setCompoundDrawables(null, null, null, null)
                    }
                }
                1 -> tvSex?.isSelected = false
                2 -> tvSex?.isSelected = true
            }

            // The listener is set again on every bind, so a recycled view always removes the uid
            // of the item it now shows.
            holder?.setOnClickListener(R.id.tv_btn_out, object : View.OnClickListener {
                override fun onClick(v: View) {
                    unBlackUser(t?.uid)
                }
            })
        }
    }
}
