/*
 * Shows a seller's endorsement invite records as a paged list, with loading, empty and error pages
 * laid over ll_root by a PageLayout. initView wires load-more and retry to getDatas, shows the
 * loading page and sends the first request. getDatas fetches the inherited page and hands the
 * result to dataListPicker. The overrides dataMore and dataEmpty then fill the adapter or show the
 * empty page.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.content.Context
import android.os.Bundle
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.EndorInviteRecordEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_seller_endor_record.*

class SellerEndorRecordActivity : BaseListPickerActivity<EndorInviteRecordEntity>(){


    lateinit var mAdapter: EndorRecordAdapter
    lateinit var mPageLayout :PageLayout

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("代言记录")
        rcy_endor_record_list.setOnLoadMoreListener(
            object : OnLoadMoreListener {
                override fun onLoadMore() {
                    getDatas()
                }

            }
        )

        mPageLayout =  PageLayout.Builder(mContext).initPage(ll_root).setOnRetryListener(object : PageLayout.OnRetryListener{
            override fun onRetry() {
               // A retry restarts from the first page, so a failure on page one reloads the list
               // from the start.
               page=1
                getDatas()
            }

        }).create()

        mPageLayout.showLoading()

        getDatas()
        mAdapter = EndorRecordAdapter(mContext)
        rcy_endor_record_list.setAdapter(mAdapter)

    }

    override fun dataEmpty() {
        mPageLayout.showEmpty()
    }


    fun getDatas() {


        // The request uses the inherited page counter together with this activity's hashCode.
        ApiService.getInviteRecordList(page,hashCode(),object :
            ResultCallback<List<EndorInviteRecordEntity>> {
            override fun onSuccess(datas: List<EndorInviteRecordEntity>?) {
                dataListPicker(datas)
            }

            override fun onFailure(error: String?) {
                // first page failed: offer retry; later pages keep the loaded content
                if (page<2){
                    mPageLayout.showError()
                }else{
                    mPageLayout.hide()
                }

                showToast(error)
            }

        })

    }

    override fun dataMore(
        hasMore: Boolean,
        loadMore: Boolean,
        dataList: List<EndorInviteRecordEntity>
    ) {
        // This hides the loading or error page so the list behind it shows.
        mPageLayout.hide()
        // A loadMore result is appended to the rows already shown, while any other result replaces
        // them.
        if (loadMore) {
            this.mAdapter.addDatas(dataList)
        } else {
            this.mAdapter.setNewDatas(dataList)
        }

        // The footer keeps asking for more pages only while hasMore is true.
        rcy_endor_record_list.setLoadMoreEnable(hasMore)
    }



    override fun provideContentViewId(): Int = R.layout.activity_seller_endor_record


    class EndorRecordAdapter(context:Context ) :
        BaseRvAdapter<EndorInviteRecordEntity>(context, R.layout.layout_record_item) {
        /**
         * A null holder skips every binding. A null entity sets null texts and passes a null
         * avatar to toFullUrl.
         */
        override fun convert(holder: ViewHolder?, t: EndorInviteRecordEntity?, position: Int) {
            holder?.setText(R.id.tv_date, t?.create_time)
            holder?.setText(R.id.tv_nickname, t?.username)
            val imageView =  (holder?.getView(R.id.iv_avatar) as GlideImageView?)
            imageView?.loadImage(ShopConfig.toFullUrl(t?.avatar))

        }

    }
}
