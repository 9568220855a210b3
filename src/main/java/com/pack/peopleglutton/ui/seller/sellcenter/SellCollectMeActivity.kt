/*
 * Shows, in a two-column staggered grid, the users who collected this shop, with paging. initView
 * builds the list and adapter and starts the first request. getDatas passes each result to the
 * inherited dataListPicker and handles failures itself. The overridden dataMore and dataEmpty are
 * where results reach the adapter.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.content.Context
import android.os.Bundle
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.ShopCollectMeEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.widget.DividerDecoration
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_sell_collect_me.*

/**
 *  收藏我的
 */
class SellCollectMeActivity : BaseListPickerActivity<ShopCollectMeEntity>() {

    // Assigned in initView before the first getDatas call, because dataMore writes into it.
    lateinit var mAdapter: ItemAdapter

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("收藏我的")
        // Retry resets page to 1, so the reload starts from the first page.
        initPageLayout(rcy_sell_collect_me_list, object : PageLayout.OnRetryListener {
            override fun onRetry() {
                page = 1
                getDatas()
            }
        })


        mAdapter = ItemAdapter(mContext)
        rcy_sell_collect_me_list.addItemDecoration(DividerDecoration(mContext, R.drawable.shape_recylerview_5dp_width_5dp_height_divider))
        rcy_sell_collect_me_list.setStaggeredGridLayoutManager(2)
        rcy_sell_collect_me_list.setAdapter(mAdapter)
        // Load-more does not reset page, so it requests whatever page the base class currently
        // holds.
        rcy_sell_collect_me_list.setOnLoadMoreListener {
            getDatas()
        }

        getDatas()
    }

    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<ShopCollectMeEntity>) {
        if (loadMore)
            mAdapter.addDatas(dataList)
        else
            mAdapter.setNewDatas(dataList)
        // Turns load-more off once hasMore is false, so scrolling stops firing getDatas.
        rcy_sell_collect_me_list.setLoadMoreEnable(hasMore)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_collect_me
    }

    private fun getDatas() {
        ApiService.getCollectMeList(page, hashCode(),
                object : ResultCallback<MutableList<ShopCollectMeEntity>> {
                    override fun onSuccess(t: MutableList<ShopCollectMeEntity>?) {
                        dataListPicker(t)
                    }

                    override fun onFailure(msg: String?) {
                        // first page failing shows the error state, later pages only restore the list
                        if (page < 2) mCurPageLayout?.showError()
                        else mCurPageLayout?.showContent()
                        // The toast appears on both failure branches.
                        showToast(msg)
                    }
                }
        )
    }

    // Left empty, so an empty result gets no special handling here.
    override fun dataEmpty() {
    }

    inner class ItemAdapter(context: Context)
        : BaseRvAdapter<ShopCollectMeEntity>(context, R.layout.layout_collect_item) {
        override fun convert(holder: ViewHolder?, t: ShopCollectMeEntity?, position: Int) {
            holder?.getView<GlideImageView>(R.id.iv_avatar)?.let {
                // The avatar path goes through ShopConfig.toFullUrl before loading; a null entity
                // passes a null avatar.
                it.loadImage(ShopConfig.toFullUrl(t?.avatar))
            }
            holder?.setText(R.id.tv_name, t?.username)
            holder?.setText(R.id.tv_extra, t?.on_time)

        }

    }

}
