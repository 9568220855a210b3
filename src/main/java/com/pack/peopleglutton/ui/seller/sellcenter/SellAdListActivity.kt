/*
 * Shows the seller's paged list of ads, fetched with ApiService.getAdList and drawn by the nested
 * AdAdapter inside a RecyclerViewWithFooter. Each request uses the inherited page counter and
 * hands its result to the inherited dataListPicker. dataMore is the hook that puts a page into the
 * adapter and turns the footer on or off. onResume, the retry listener and an OK activity result
 * each set page to 1 before reloading.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.caltezo.cache.NavigationUtils
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.AdItemEntity
import com.zhy.adapter.recyclerview.base.ViewHolder

class SellAdListActivity : BaseListPickerActivity<AdItemEntity>() {
    /**
     * Assigned in initView, so dataMore must not run before initView has finished.
     */
    lateinit var mAdapter: AdAdapter

    override fun dataEmpty() {

    }
    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_ad_list
    }

    /**
     * A load-more page is appended, while any other page replaces the list; hasMore decides
     * whether the footer can request another page.
     */
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<AdItemEntity>) {
        if (loadMore) mAdapter.addDatas(dataList)
        else mAdapter.setNewDatas(dataList)
        val rcyAdList = findViewById(R.id.rcy_ad_list) as RecyclerViewWithFooter
        rcyAdList.setLoadMoreEnable(hasMore)
    }

    override fun initView(savedInstanceState: Bundle?) {

        setTitleText("我的广告")
        val rcyAdList = findViewById(R.id.rcy_ad_list) as RecyclerViewWithFooter

        // Retry restarts paging from page 1.
        initPageLayout(rcyAdList, PageLayout.OnRetryListener {
            page = 1
            getAdList()
        })

        val tvApplyAd = findViewById(R.id.tv_apply_ad) as TextView
        tvApplyAd.setOnClickListener {
            //申请广告
            NavigationUtils.startActivity(mContext, SellerAdActivity().javaClass)

        }

        mAdapter = AdAdapter(mContext)
        rcyAdList.setAdapter(mAdapter)
        // Requests whatever page value is current; this file never increments page.
        rcyAdList.setOnLoadMoreListener {
            getAdList()
        }
    }

    fun getAdList() {
        ApiService.getAdList(page, this.hashCode(),
                object :
                        ResultCallback<List<AdItemEntity>> {
                    override fun onSuccess(t: List<AdItemEntity>?) {
                        dataListPicker(t)
                    }

                    override fun onFailure(s: String?) {
                        // Only a failure on page 1 shows the error layout; later failures keep the
                        // items already shown.
                        if (page<2){
                            mCurPageLayout?.showError()
                        }else{
                            mCurPageLayout?.showContent()
                        }
                    }

                })
    }

    class AdAdapter(context: Context) : BaseRvAdapter<AdItemEntity>(context,R.layout.layout_ad_list_item){
        override fun convert(holder: ViewHolder?, adItemEntity: AdItemEntity?, position: Int) {
            holder?.setText(R.id.tv_ad_lable,adItemEntity?.name)
            holder?.setText(R.id.tv_ad_price,"￥${adItemEntity?.price}")
            holder?.setText(R.id.tv_ad_area,adItemEntity?.address_name)
            // Statuses other than 1 to 4 set no text on tv_ad_state.
            when(adItemEntity?.status){
                1->holder?.setText(R.id.tv_ad_state,"审核中")
                2->holder?.setText(R.id.tv_ad_state,"已审核")
                3->holder?.setText(R.id.tv_ad_state,"已拒绝")
                4->holder?.setText(R.id.tv_ad_state,"已取消")
            }
            holder?.setText(R.id.tv_ad_time,adItemEntity?.time)
            // A null ad_id, or a null item, opens SellerAdActivity with id 0.
            holder?.setOnClickListener(R.id.btn_ad_look,{SellerAdActivity.startNewAct(mContext,adItemEntity?.ad_id?:0)})
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode is ignored, so any result of RESULT_OK reloads from page 1.
        if (resultCode== Activity.RESULT_OK){
            page=1
            getAdList()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not just on first launch.
        page=1
        getAdList()
    }
}
