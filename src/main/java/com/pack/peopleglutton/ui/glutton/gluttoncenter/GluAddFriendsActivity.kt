/*
 * Shows a paged list of users, optionally filtered by text typed into the search box, and lets the
 * user follow any of them from the list. Search, clear, retry, load-more and the first load all go
 * through getDates, which calls ApiService.getUserList and passes the rows to dataMore to fill the
 * adapter. endorType, searchContent and PAGE are shared state read by every request, so the
 * filters must be set before getDates is called. Tapping a row sends a follow request and marks
 * that entity as followed in place.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.content.Context
import com.caltezo.cache.SoftInputUtils
import com.caltezo.cache.event.EventBus
import com.caltezo.cache.event.EventBusEvent
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.EndorEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_glu_add_friends.*

class GluAddFriendsActivity : BaseListPickerActivity<EndorEntity>() {

    lateinit var mAdapter: AddFriendsAdapter

    // Sent as the request type. It becomes 0 after a non-empty search and 1 after clearing, and
    // only type 0 shows the loading dialog.
    private var endorType = 1  //0 点击  1 默认
    private var searchContent = ""
    // Last page loaded with data: with PAGE at 1, load-more asks for page 2, and a non-empty reply
    // raises PAGE to 2, while an empty reply leaves it at 1.
    private var PAGE = 1
    override fun provideContentViewId() = R.layout.activity_glu_add_friends

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("添加好友")

        rcy_add_friends.let {
            // Retry reloads page 1 with the current filter.
            initPageLayout(it, PageLayout.OnRetryListener {
                getDates(1)
            })
        }

        // Clears the filter, then reloads from page 1.
        lly_btn_delete_search.setOnClickListener {
            lly_btn_delete_search.visibility = View.GONE
            endorType = 1
            searchContent = ""
            et_search_endor.setText("")
            getDates(1)
        }

        // Only ENTER key-up runs the search and consumes the event; ENTER key-down and other keys
        // return false.
        et_search_endor.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event != null) {
                when (event.action) {
                    KeyEvent.ACTION_UP -> {
                        val etRealContent = et_search_endor.text.toString()
                        SoftInputUtils.hideSoftInput(this)
                        // The clear button is shown even when the input is empty, in which case
                        // only a toast appears and no request is made.
                        lly_btn_delete_search.visibility = View.VISIBLE
                        if (TextUtils.isEmpty(etRealContent)) {
                            showToast("您啥也没输入哦")
                        } else {
                            endorType = 0
                            searchContent = etRealContent
                            getDates(1)

                        }
                        return@OnKeyListener true
                    }
                }
            }
            false
        });

        mAdapter = AddFriendsAdapter(mContext)
        rcy_add_friends.adapter = mAdapter;
        rcy_add_friends.setOnLoadMoreListener {
            getDates(PAGE + 1)

        }
        getDates(1)
    }

    private fun getDates(currentPage: Int) {
        // dismissLoading runs in every callback, including those for requests that never showed
        // the dialog.
        if (endorType == 0) {
            showLoading()
        }
        ApiService.getUserList(currentPage, searchContent, endorType, this.hashCode(), object : ResultCallback<List<EndorEntity>?> {
            override fun onSuccess(data: List<EndorEntity>?) {
                dismissLoading()
                if (data != null && data.isNotEmpty()) {
                    mCurPageLayout?.showContent();
                    // A page below 2 is a first page, so the list is replaced and PAGE reset; a
                    // later page appends and advances PAGE.
                    if (currentPage < 2) {
                        PAGE = 1
                    } else {
                        ++PAGE
                    }
                    // A reply of 10 or more rows counts as full and keeps load-more on; for
                    // example, 7 rows turns it off.
                    dataMore(data.size >= 10, currentPage > 1, data)
                } else {
                    // An empty first page shows the empty state, while an empty later page appends
                    // nothing and turns load-more off.
                    if (currentPage < 2) {
                        mCurPageLayout?.showEmpty()
                        dataEmpty()
                    } else {
                        mCurPageLayout?.showContent()
                        dataMore(false, true, ArrayList())
                    }
                }
            }

            override fun onFailure(message: String?) {
                dismissLoading()
                // A first-page failure shows the retry error view; a later failure keeps the
                // content, and since PAGE is unchanged the next load-more asks for the same page
                // again.
                if (currentPage < 2) {
                    mCurPageLayout?.showError()
                } else {
                    mCurPageLayout?.showContent()
                }
                showToast(message)
            }
        })
    }


    override fun dataEmpty() {
    }


    // loadMore appends to the adapter; otherwise the list is replaced.
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<EndorEntity>) {

        if (loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }
        rcy_add_friends.setLoadMoreEnable(hasMore)
    }

    inner class AddFriendsAdapter : BaseRvAdapter<EndorEntity> {
        override fun convert(holder: ViewHolder?, entity: EndorEntity?, position: Int) {
            val ivEndorHead = holder?.getView<GlideImageView>(R.id.iv_endor_head)
            ivEndorHead?.loadImage(ShopConfig.toFullUrl(entity?.avatar))

            ivEndorHead?.setOnClickListener {
                GluUserCenterActivity.Launcher.startNewActivity(mContext, entity?.uid)

            }

            holder?.setText(R.id.tv_endor_name, entity?.username)
            holder?.setText(R.id.tv_extra, "粉丝 " + entity?.fans_num)

            val tvBtnToDo = holder?.getView<TextView>(R.id.tv_btn_todo)
            tvBtnToDo?.text = if (entity != null && entity.is_focus == 1) "已关注" else "关注TA"
            // Selected only when is_focus is 0, so any other value except 1 shows "关注TA"
            // unselected.
            tvBtnToDo?.isSelected = entity != null && entity.is_focus == 0

            // Rows already followed ignore taps.
            holder?.setOnClickListener(R.id.rly_root) {
                if (entity != null && entity.is_focus == 1)
                    return@setOnClickListener
                showLoading();
                ApiService.focus(this@GluAddFriendsActivity.hashCode(), entity?.uid.toString(), object : ResultCallback<Int?> {
                    override fun onSuccess(data: Int?) {
                        dismissLoading()
                        // Only a result of exactly 1 counts as success; it then posts event 8,
                        // marks the entity followed and redraws the whole list.
                        if (data == null || data != 1) {
                            showToast("操作失败")
                        } else {
                            EventBus.post(EventBusEvent(8))
                            entity?.is_focus = 1;
                            notifyDataSetChanged()
                        }
                    }

                    override fun onFailure(message: String?) {
                        dismissLoading()
                        showToast(message)
                    }
                })
            }
        }

        /**
         * Each row is inflated from layout_add_friends_item.
         */
        constructor(context: Context) : super(context, R.layout.layout_add_friends_item)
    }

}
