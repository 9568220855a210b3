/*
 * Shows a paged list of comment entries for the shop whose id is held by the hosting
 * GluUserCenterActivity, and each row opens that shop's main screen. initView wires the list,
 * creates the adapter and requests the first page, so rcyList and cardAdapter are set before any
 * callback can use them. getDatas fetches the current page and passes the result to the inherited
 * dataListPicker. dataEmpty and dataMore override the base hooks that clear or fill the adapter.
 * Reload, load-more and event code 109 all fetch again through getDatas.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.view.View
import com.caltezo.utils.eventbus.EventBusUtil
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerFragment
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.CommentEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GluSignCardFragment : BaseListPickerFragment<CommentEntity>(), OnLoadMoreListener {

    private lateinit var rcyList: com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
    lateinit var cardAdapter: GluSignCardFragment.SignCardAdapter

    class SignCardAdapter(context: Context) : BaseRvAdapter<CommentEntity>(context, R.layout.layout_sign_card_item) {

        override fun convert(holder: ViewHolder?, t: CommentEntity?, position: Int) {
            holder!!.getView<com.caltezo.widget.glideimageview.GlideImageView>(R.id.iv_shop_pic).load(ShopConfig.toFullUrl(t?.shop_sign_pic), R.mipmap.ic_logo)
            holder.setText(R.id.tv_date, t?.on_time)
            holder.setText(R.id.tv_shop_name, t?.shop_name)
            holder.setText(R.id.tv_shop_comment, t?.content)
            holder.setOnClickListener(R.id.tv_inter_shop, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // When the entity or its shop_id is null, the shop screen is launched with id
                    // 0.
                    GluShopMainActivity.launch(mContext, t?.shop_id ?: 0)
                }
            })
        }
    }

    override fun dataEmpty() {
        cardAdapter.datas.clear()
        rcyList.setEmpty("暂无数据", R.drawable.pic_empty)
    }

    /**
     * When loadMore is true the page is appended to the existing rows, and when it is false the
     * rows are replaced. hasMore then turns the footer's load-more on or off, so a last page
     * reported with hasMore false disables further load-more requests.
     */
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<CommentEntity>) {
        if (loadMore) {
            cardAdapter.addDatas(dataList)
        } else {
            cardAdapter.setNewDatas(dataList)
        }
        rcyList.setLoadMoreEnable(hasMore)
    }

    override fun onLoadMore() {
        getDatas()
    }

    fun getDatas() {
        // The fragment must be attached to a GluUserCenterActivity, because the shop id is read
        // from that activity and the cast fails for any other host.
        var userCenterActivity: GluUserCenterActivity = getActivity() as GluUserCenterActivity
        ApiService.getMyCommentList(page, userCenterActivity.shopId.toString(), hashCode(), object : ResultCallback<MutableList<CommentEntity>> {
            override fun onFailure(msg: String?) {
                // A failed first page replaces the list; a failed later page only marks the footer
                if (page < 2) {
                    rcyList.setEmpty("数据异常", R.drawable.pic_error)
                } else {
                    rcyList.setLoadError()
                }
            }

            override fun onSuccess(data: MutableList<CommentEntity>?) {
                dataListPicker(data)
            }

        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_sell_sign_card
    }

    override fun initView(v: View?) {
        rcyList = v!!.findViewById(R.id.rcy_sell_work_list)
        rcyList.setOnLoadMoreListener(this)
        rcyList.setOnReloadListener(object : RecyclerViewWithFooter.OnReloadListener {
            override fun onReload() {
                // Page is set back to 1 before fetching, so a failed reload takes the first-page
                // branch of onFailure and shows the empty-state error again.
                page = 1
                getDatas()
            }
        })

        // The adapter is created before the first getDatas call, because the data callbacks write
        // into cardAdapter.
        cardAdapter = SignCardAdapter(mContext)
        rcyList.setAdapter(cardAdapter)
        rcyList.setLoading()
        getDatas()
        // This registration is paired with the unregister call in onDestroy, so events stop
        // reaching the fragment once it is destroyed.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    // Event code 109 reloads the list from the first page
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMain(eventBusEvent: EventBusEvent<Any>) {
        // Event codes other than 109 are ignored.
        when (eventBusEvent.code) {
            109 -> {
                page = 1
                getDatas()
            }
        }
    }
}
