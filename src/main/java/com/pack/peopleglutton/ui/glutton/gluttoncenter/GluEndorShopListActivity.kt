/*
 * Shows a paged two-column list of shops endorsed by a user and opens a shop when its card is
 * tapped. The user id comes from the USER_ID extra, and the session user is used instead when that
 * extra is not positive. getUserEndorShopList requests the page held in pageIndex and hands the
 * result to the base class's dataListPicker. dataMore is the override that applies a page to the
 * adapter. Retry resets pageIndex to 1, while onLoadMore fetches with whatever pageIndex currently
 * holds.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caltezo.cache.NavigationUtils
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.UserEndorEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.helper.UserSession
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_glu_endor_shop_list.*

/**
 * 代言店铺列表-GluEndorShopListActivity
 */
class GluEndorShopListActivity: BaseListPickerActivity<UserEndorEntity>(), OnLoadMoreListener {

    // Any value of 0 or less from the intent is replaced by UserSession's id. For example,
    // newActivity(ctx, 0) lists the signed-in user's own shops.
    var uid = 0

    override fun provideContentViewId(): Int {
        return R.layout.activity_glu_endor_shop_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("代言店铺")
        uid = intent.getIntExtra(StaticMember.USER_ID, 0)
        if(uid <= 0) uid = UserSession.getUserId()
        rcy_endor_shop_list.setStaggeredGridLayoutManager(2)
        initPageLayout(rcy_endor_shop_list, object: PageLayout.OnRetryListener {
            override fun onRetry() {
                // Retry restarts from the first page, because the error view is only shown when
                // the first page fails.
                pageIndex = 1
                getUserEndorShopList()
            }
        })
        rcy_endor_shop_list.setOnLoadMoreListener(this)
        mAdapter = EndorShopAdapter(mContext)
        // mAdapter is assigned before the request starts, so dataMore always has an adapter to
        // fill, even though setAdapter runs afterwards.
        getUserEndorShopList()
        rcy_endor_shop_list.setAdapter(mAdapter)
    }

    lateinit var mAdapter: EndorShopAdapter

    override fun onLoadMore() {
        getUserEndorShopList()
    }

    override fun dataEmpty() {

    }

    // When loadMore is true, dataList is appended; when it is false, it replaces the current list.
    // hasMore alone decides whether load-more stays enabled.
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<UserEndorEntity>) {
        if(loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }
        rcy_endor_shop_list.setLoadMoreEnable(hasMore)
    }

    private fun getUserEndorShopList() {
        // The user id is sent as a string, and the activity's hashCode() is passed just before the
        // callback.
        ApiService.getMyEndorsementList(pageIndex, uid.toString(), hashCode(), object: ResultCallback<MutableList<UserEndorEntity>> {
            override fun onSuccess(data: MutableList<UserEndorEntity>?) {
                // data may be null and is passed on unchanged.
                dataListPicker(data)
            }

            override fun onFailure(msg: String?) {
                // If page 1 fails, the whole area switches to the error view with retry. On later
                // pages the loaded rows stay visible and only the toast reports the message.
                if(pageIndex < 2) curPageLayout?.showError() else curPageLayout?.showContent()
                showToast(msg)
            }
        })
    }

    object StaticMember {
        const val USER_ID = "user_id"
        fun newActivity(context: Context, uid: Int) {
            val intent = Intent(context, GluEndorShopListActivity().javaClass)
            intent.putExtra(USER_ID, uid)
            NavigationUtils.startActivity(context, intent)
        }
    }

    inner class EndorShopAdapter(context: Context): BaseRvAdapter<UserEndorEntity>(context, R.layout.layout_endor_shop_item) {

        override fun convert(holder: ViewHolder?, t: UserEndorEntity?, position: Int) {

            holder?.setText(R.id.tv_shop_name, t?.shop_name)
            // like_num fills tv_star_num and comment_num fills tv_recom_num, both turned into text
            // with toString.
            holder?.setText(R.id.tv_star_num, t?.like_num.toString())
            holder?.setText(R.id.tv_recom_num, t?.comment_num.toString())
            // The stored pic value is passed through ShopConfig.toFullUrl before the image is
            // loaded.
            holder?.getView<GlideImageView>(R.id.iv_shop_pic)?.loadImage(ShopConfig.toFullUrl(t?.pic))
            holder?.setOnClickListener(R.id.lly_shop, View.OnClickListener {
                // Uses the shop_id of this row's entity, or 0 when the entity or its id is null.
                GluShopMainActivity.launch(mContext, t?.shop_id ?: 0)
            })

        }
    }

}
