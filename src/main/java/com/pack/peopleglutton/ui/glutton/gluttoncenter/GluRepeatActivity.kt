/*
 * Lists the replies addressed to the user in a paged RecyclerView, one page per getReplyMeList
 * call. Each response is handed to the base class's dataListPicker. dataMore is the override that
 * applies a page to the adapter, replacing the rows on a first load and appending them on
 * load-more. Tapping a row opens the product detail for that row's obj_id.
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
import com.pack.peopleglutton.entity.UserRepeatEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_glu_repeat.*

class GluRepeatActivity : BaseListPickerActivity<UserRepeatEntity>() {

    // Created in initView before the first request is sent.
    lateinit var mAdapter: RepeatUserAdapter

    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<UserRepeatEntity>) {
        if (loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }
        // When hasMore is false, the load-more trigger is turned off, so the list stops asking for
        // more pages.
        rcy_repeat_list.setLoadMoreEnable(hasMore)
    }

    override fun provideContentViewId() = R.layout.activity_glu_repeat

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("回复您的")
        initPageLayout(rcy_repeat_list, object : PageLayout.OnRetryListener {
            override fun onRetry() {
                // A retry starts over from the first page.
                page = 1
                getRepeatMsg()
            }
        })
        mAdapter = RepeatUserAdapter(mContext)
        rcy_repeat_list.adapter = mAdapter
        rcy_repeat_list.setOnLoadMoreListener {
            // Load-more sends the current page value, because this method never changes page
            // itself.
            getRepeatMsg()
        }
        getRepeatMsg()
    }

    fun getRepeatMsg() {
        ApiService.getReplyMeList(page, hashCode(), object : ResultCallback<MutableList<UserRepeatEntity>> {
            override fun onSuccess(t: MutableList<UserRepeatEntity>?) {
                dataListPicker(t)
            }

            override fun onFailure(info: String?) {
                // Only the first page replaces the whole list with the error view
                if (page < 2) {
                    mCurPageLayout?.showError()
                } else {
                    // On a later page the error is dropped and the rows already loaded stay
                    // visible.
                    mCurPageLayout?.showContent()
                }
            }
        })
    }

    // Left empty, so this class adds no handling of its own for an empty result.
    override fun dataEmpty() {
    }

    class RepeatUserAdapter: BaseRvAdapter<UserRepeatEntity> {
        constructor(context: Context): super(context, R.layout.layout_repeat_msg_item)

        override fun convert(holder: ViewHolder?, t: UserRepeatEntity?, position: Int) {
            holder?.setText(R.id.tv_msg_content, t?.content)
            holder?.setText(R.id.tv_title, t?.work_title)
            holder?.setText(R.id.tv_date, t?.create_time)
            var glideImageView = holder?.getView<GlideImageView>(R.id.iv_pic)
            // The stored pic value is passed through ShopConfig.toFullUrl before it is loaded.
            glideImageView?.loadImage(ShopConfig.toFullUrl(t?.pic))

            holder?.setOnClickListener(R.id.root, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // If obj_id is missing, the detail screen is opened with id 0.
                    GluProductDetailActivity.start(mContext, t?.obj_id ?: 0)
                }

            })
        }
    }
}
