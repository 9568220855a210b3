/*
 * Shows a seller's endorsement positions as a paged list, under a header filled from UserPrefs.
 * initView builds the page layout, the adapter and a confirm dialog, then calls getDatas, which
 * passes each response to the base class's dataListPicker. The overrides dataEmpty and dataMore
 * then update the page layout and the adapter. Row buttons move a position up or down, or release
 * its endorser, and each successful change resets page to 1 and reloads. EventBus registration
 * starts in initView and ends in onDestroy, and an event with code 8 also reloads from page 1.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.dialog.CommonConfirmDialog
import com.caltezo.cache.NavigationUtils
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.ShopEndorEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.helper.UserPrefs
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_sell_my_call.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的代言
 */
class SellMyCallActivity : BaseListPickerActivity<ShopEndorEntity.ListBean>(), View.OnClickListener {


    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_my_call
    }

    lateinit var mPageLayout: PageLayout;
    lateinit var mAdapter: MyCallAdapter;
    lateinit var alertDialg: CommonConfirmDialog

    override fun dataEmpty() {
        mPageLayout.showEmpty()
        tv_shop_buy.visibility = View.GONE
    }

    /**
     * loadMore chooses between appending and replacing the adapter data, and hasMore decides
     * whether scrolling to the end may call onLoadMore again.
     */
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<ShopEndorEntity.ListBean>) {
        mPageLayout.showContent()
        recyclerView.setLoadMoreEnable(hasMore)
        if (loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }
    }

    /**
     * v is nullable, and a null view matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_user_star -> NavigationUtils.startActivity(mContext, SellCollectMeActivity().javaClass)
            R.id.btn_back -> onLeftClick()
            R.id.iv_user_head -> ImageGalleryActivity.start(mContext, ShopConfig.toFullUrl(UserPrefs.getShopSignPic()))
            R.id.tv_shop_buy -> NavigationUtils.startActivity(mContext, SellerBuyPositionActivity().javaClass)
            R.id.rly_add -> {
                //续费
                NavigationUtils.startActivity(mContext, SellerRenewPosActivity().javaClass)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleBarVisible(false)
        // Retry resets page to 1, so the request starts again from the first page rather than from
        // wherever paging had reached.
        mPageLayout = PageLayout.Builder(mContext).initPage(recyclerView).setOnRetryListener(object : PageLayout.OnRetryListener {
            override fun onRetry() {
                page = 1
                getDatas()
            }
        }).create()

        // The header comes from stored prefs only, so it is filled before any network request.
        setViewDatas()

        // Load-more calls getDatas with whatever page holds; this class only ever sets page to 1,
        // so advancing it is left to the base class.
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                getDatas()
            }
        })

        mAdapter = MyCallAdapter(mContext)
        recyclerView.adapter = mAdapter
        btn_back.setOnClickListener(this)
        tv_user_star.setOnClickListener(this)
        iv_user_head.setOnClickListener(this)
        tv_shop_buy.setOnClickListener(this)
        rly_add.setOnClickListener(this)
        // The loading state stays until the request started below answers and switches to content,
        // empty or error.
        mPageLayout.showLoading()

        // The dialog is shared by all rows: tapping a row's release button stores that row's
        // endorsement_id through setParams. onConfirm reads params[0] and calls relieveEndor only
        // when it is an Int, so a row with a null id never reaches the API.
        this.alertDialg = CommonConfirmDialog(mContext).setTitleText("提示").setContentText("是否确认解除此代言人").setOnConfirmListener(object : CommonConfirmDialog.ConfirmDialogListener {
            override fun onConfirm(vararg params: Any?) {
                val any = params[0]
                if (any is Int) {
                    relieveEndor(any)
                }
            }

            override fun onCancel() {
            }
        })
        getDatas()
        // Events arrive on the main thread, so handlers may touch views directly.
        EventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMainThread(eventBusEvent: EventBusEvent<Any>) {
        // Only code 8 is handled and any other code is ignored.
        when (eventBusEvent.getCode()) {
            8 -> {
                page = 1;
                getDatas()
            }
        }
    }

    /**
     * Declared inner so row bindings can reach the activity's dialog, changePos, showToast and
     * mContext.
     */
    inner class MyCallAdapter(context: Context) : BaseRvAdapter<ShopEndorEntity.ListBean>(context, R.layout.layout_sell_my_call_item) {
        override fun convert(holder: ViewHolder?, t: ShopEndorEntity.ListBean?, position: Int) {
            val headImg = holder?.getView<GlideImageView>(R.id.iv_user_head)
            val termEndor = holder?.getView<TextView>(R.id.tv_ter_endor)
            val tvInviteEndor = holder?.getView<TextView>(R.id.tv_invite_new_endor)
            // Rows are recycled, so each bind first restores the release button and the default
            // name colour, and the vacant-slot branch below then overrides them.
            termEndor?.visibility = View.VISIBLE

            val tvName = holder?.getView<TextView>(R.id.tv_shop_name)
            tvName?.setTextColor(resources.getColor(R.color.text_color_323232))

            // A slot without a user, or with a user that has no username, is treated as vacant.
            if (t?.user == null || t?.user?.username == null) {
                headImg?.loadLocalImage(R.mipmap.ic_endor_default, 0)
                termEndor?.visibility = View.GONE
                tvName?.setTextColor(resources.getColor(R.color.text_color_d6d6d6))
                tvName?.text = "暂无代言人"
                tvInviteEndor?.visibility = View.VISIBLE
            } else {
                tvInviteEndor?.visibility = View.GONE
                headImg?.loadHeadImage(ShopConfig.toFullUrl(t?.user?.pic))
                holder?.setText(R.id.tv_shop_name, t?.user?.username)
            }


            // The rank is one-based, so position 0 shows "1".
            holder?.setText(R.id.tv_order_num, "" + (position + 1))
            holder?.setText(R.id.tv_out_date, "${t?.end_time} 到期")

            // With three rows, row 0 shows only down, row 1 shows both, and row 2 shows only up.
            // Type 1 requests a move up and type 2 a move down.
            holder?.setVisible(R.id.tv_btn_up, position != 0)
            holder?.setVisible(R.id.tv_btn_down, position < mDatas.size - 1)
            holder?.setOnClickListener(R.id.tv_btn_up, View.OnClickListener {
                changePos(t?.endorsement_id, 1)
            })
            holder?.setOnClickListener(R.id.tv_btn_down, View.OnClickListener {
                changePos(t?.endorsement_id, 2)
            })
            /**
             * 邀新代言人
             */
            holder?.setOnClickListener(R.id.tv_invite_new_endor, View.OnClickListener {
                // This button is shown only on vacant rows, but the click rechecks the bound item
                // and refuses with a toast if it has an endorser.
                if (t?.user != null && t.user?.username != null) {
                    showToast("请先解除该位置的代言人")
                    return@OnClickListener
                }
                SellerInviteEndorActivity.StaticMember.startNewActivity(mContext, t?.endorsement_id)
            })

            /**
             * 点击解除代言人
             */
            holder?.setOnClickListener(R.id.tv_ter_endor, View.OnClickListener {
                alertDialg.setParams(t?.endorsement_id).show()
            })
        }
    }

    /**
     * The server result counts as success only when it equals 1, which reloads from page 1; any
     * other value shows a retry toast.
     */
    private fun relieveEndor(any: Int) {
        showLoading()
        ApiService.relieveEndorsement(any, this@SellMyCallActivity.hashCode(), object : ResultCallback<Int> {
            override fun onSuccess(data: Int?) {
                dismissLoading()
                if (data != null && data == 1) {
                    page = 1
                    getDatas()
                } else {
                    showToast("解除失败，请稍候重试")
                }
            }

            override fun onFailure(errorMsg: String?) {
                showToast(errorMsg)
                dismissLoading()
            }

        })
    }

    fun getDatas() {
        ApiService.getEndorsementIndex(page, this@SellMyCallActivity.hashCode(), object : ResultCallback<ShopEndorEntity> {
            override fun onSuccess(data: ShopEndorEntity?) {
                // data?.list may be null, and that null is passed on to the base class unchanged.
                dataListPicker(data?.list)
                tv_endor_num.text = "我的代言位置：${data?.count}个"
            }

            override fun onFailure(errorMsg: String?) {
                showToast(errorMsg)
                // A failure on the first page replaces the list with the retryable error page,
                // while a failure on a later page keeps the rows already shown.
                if (page < 2) {
                    mPageLayout.showError()
                } else {
                    mPageLayout.showContent()
                }
            }

        })
    }

    private fun changePos(endorsement_id: Int?, type: Int) {
        // The null check returns before showLoading, so no loading indicator is left open.
        if (endorsement_id == null) {
            return
        }
        showLoading()
        // endorsement_id is already known to be non-null at this point, so the !! cannot throw.
        ApiService.moveEndorsement(endorsement_id!!, type, this@SellMyCallActivity.hashCode(), object : ResultCallback<Int> {
            override fun onSuccess(data: Int?) {
                dismissLoading()
                if (data == null || data!! != 1) {
                    showToast("数据异常")
                } else {
                    // Code 116 is posted for other subscribers; this activity handles only code 8,
                    // so it does not react to its own event.
                    EventBus.post(EventBusEvent<Any>(116))
                    page = 1
                    getDatas()
                }
            }

            override fun onFailure(errorMsg: String?) {
                dismissLoading()
                showToast("数据异常")
            }

        })
    }

    /**
     * Unregistering pairs with the register call at the end of initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    /**
     * 基础信息设置
     */
    private fun setViewDatas() {
        iv_user_head.loadHeadImage(ShopConfig.toFullUrl(UserPrefs.getShopSignPic()))
        iv_user_head_bg.loadImage(ShopConfig.toFullUrl(UserPrefs.getBackground()), R.mipmap.bg_sell_head)

        tv_seller_user_name.text = UserPrefs.getShopName()
        tv_vip_date.text = String.format("%s到期", UserPrefs.getVipEndTime())
        // When not certified, the expiry text and the VIP flag are both hidden.
        if (UserPrefs.isNotCertified()) {
            tv_vip_date.visibility = View.GONE
        }
        tv_user_star.text = UserPrefs.getCollectNum().toString()
        // The VIP flag uses the same isNotCertified check as the expiry text above, so both are
        // shown or hidden together.
        iv_vip_flag.visibility = if (UserPrefs.isNotCertified()) View.GONE else View.VISIBLE
    }
}
