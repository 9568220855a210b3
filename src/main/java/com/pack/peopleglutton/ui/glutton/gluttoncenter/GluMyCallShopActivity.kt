/*
 * Shows the user's endorsement list in a paged RecyclerView and lets each row be moved up or down,
 * released, or opened as its shop page. List requests go through ApiService using the inherited
 * pageNo, and successful results are passed to the base class's dataListPicker, while the dataMore
 * override fills the adapter. Moving or releasing a row only changes the list on the server; when
 * the server answers 1, pageNo is reset and the whole list is fetched again. initView must run
 * before any other member is used, because it creates the lateinit adapter and dialog.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.os.Bundle
import android.view.View
import com.caltezo.dialog.CommonConfirmDialog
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
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_my_call_shop.*

/**
 * 我的代言
 */
class GluMyCallShopActivity : BaseListPickerActivity<UserEndorEntity>(), OnLoadMoreListener {

    private lateinit var myCallListAdapter: MyCallListAdapter
    // One shared dialog for every row; relieveEndor swaps its listener on each tap.
    lateinit var comAlerDialog: CommonConfirmDialog//解除代言


    override fun dataEmpty() {

    }

    // An appending page (loadMore true) adds rows to the end; otherwise the adapter content is
    // replaced. Load-more stays enabled only while hasMore is true.
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<UserEndorEntity>) {

        if (loadMore) {
            myCallListAdapter.addDatas(dataList)
        } else {
            myCallListAdapter.setNewDatas(dataList)

        }
        rcy_my_call_list.setLoadMoreEnable(hasMore)

    }

    override fun onLoadMore() {
        getDatas()
    }

    fun getDatas() {

        // The same callback serves the first page and later pages, and hashCode() ties the request
        // to this activity instance.
        ApiService.getMyEndorsementList(pageNo, "", hashCode(), object : ResultCallback<List<UserEndorEntity>?> {
            override fun onFailure(message: String?) {
                // While pageNo is below 2 a failure shows the error page; otherwise it shows the
                // empty page.
                if (pageNo < 2) {
                    curPageLayout?.showError()
                } else {
                    curPageLayout?.showEmpty()
                }
            }

            override fun onSuccess(result: List<UserEndorEntity>?) {

                dataListPicker(result)
            }
        })

    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("我的代言")
        initPageLayout(rcy_my_call_list, object : PageLayout.OnRetryListener {
            override fun onRetry() {
                pageNo = 1
                getDatas()
            }
        })

        rcy_my_call_list.setOnLoadMoreListener(this)

        // The adapter is assigned before the first getDatas call, so dataMore never reaches an
        // uninitialised adapter.
        myCallListAdapter = MyCallListAdapter(mContext)
        rcy_my_call_list.setAdapter(myCallListAdapter)

        getDatas()

        // This dialog is built after the first request has started. It must exist before any
        // release button is tapped.
        comAlerDialog = CommonConfirmDialog(mContext).title("解除代言").content("是否解除此代言").cancelText("取消").sureText("确定")

    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_my_call_shop

    }

    // Renders a row using its zero-based position. Up and down are hidden at the list edges, so
    // with three rows, row 0 has no up and row 2 has no down.
    inner class MyCallListAdapter(context: Context) : BaseRvAdapter<UserEndorEntity>(context, R.layout.layout_mycall_list_item) {
        override fun convert(holder: ViewHolder?, t: UserEndorEntity?, position: Int) {
            holder?.getView<GlideImageView>(R.id.iv_shop_pic)?.loadImage(ShopConfig.toFullUrl(t?.pic))

            // Rank shown is one-based, so position 0 displays "1".
            holder?.setText(R.id.tv_position, (position + 1).toString())
            holder?.setText(R.id.tv_endor_name, t?.shop_name.toString())
            holder?.setVisible(R.id.tv_btn_up, if (position == 0) false else true)
            holder?.setVisible(R.id.tv_btn_down, if (position == mDatas.size - 1) false else true)

            // Type 1 is sent for up and type 2 for down.
            holder?.setOnClickListener(R.id.tv_btn_up, { movePosition(1, t?.user_endorsement_id) })

            holder?.setOnClickListener(R.id.tv_btn_down, { movePosition(2, t?.user_endorsement_id) })

            holder?.setOnClickListener(R.id.tv_btn_relieve, { relieveEndor(t?.user_endorsement_id) })

            // Opens the shop only when the row has an entity; a null item makes the tap do
            // nothing.
            holder?.setOnClickListener(R.id.rly_root, View.OnClickListener { t?.let { it1 -> GluShopMainActivity.launch(mContext, it1.shop_id) } })

        }
    }

    fun movePosition(type: Int, endorId: Int?) {
        showLoading()
        // A null id is sent as 0.
        ApiService.moveUserEndorsement(endorId ?: 0, type, hashCode(), object : ResultCallback<Int?> {
            override fun onFailure(message: String?) {
                dismissLoading()
                showToast(message)
            }

            override fun onSuccess(result: Int?) {
                dismissLoading()
                // Only a result of exactly 1 counts as success. Any other value, null included,
                // shows the failure toast and leaves the list unchanged.
                when (result) {
                    1 -> {
                        // Resets pageNo to 1, as the retry handler does, before reloading the list
                        // after a change.
                        pageNo = 1
                        getDatas()
                    }
                    else -> {
                        showToast("操作失败")
                    }

                }

            }
        })

    }

    private fun relieveEndor(user_endorsement_id: Int?) {
        // The new listener replaces the previous one, so onSure acts on the id of the row tapped
        // most recently. Cancel just closes the dialog and sends no request.
        comAlerDialog.setListener(object : CommonConfirmDialog.ConfirmDialogListener {
            override fun onCancel() {
            }

            override fun onSure(vararg objects: Any?) {
                showLoading()
                ApiService.relieveUserEndorsement(user_endorsement_id ?: 0, hashCode(), object : ResultCallback<Int?> {
                    override fun onFailure(message: String?) {
                        dismissLoading()
                        showToast(message)
                    }

                    override fun onSuccess(result: Int?) {
                        dismissLoading()
                        // On success the list is reloaded from page 1, so the released row
                        // disappears only after the server returns the new list.
                        when (result) {
                            1 -> {
                                pageNo = 1
                                getDatas()
                            }
                            else -> {
                                showToast("操作失败")
                            }

                        }

                    }
                })
            }


        }).show()
    }
}
