/*
 * Shows one seller system message: the message id comes from the launch intent, a detail request
 * is made with it, and the reply fills a title, a content text and a list of pictures. The page
 * layout shows a loading view until the reply arrives, then shows either the content or an error
 * view. A retry from the error view sends the same request again. The launcher object is the way
 * in, since it stores the id under the key that initView reads.
 */
package com.pack.peopleglutton.ui.seller.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caltezo.cache.NavigationUtils
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.FileItem
import com.pack.peopleglutton.entity.SellerSystemMsgDetailEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_seller_sys_msg_detail.*

class SellerSysMsgDetailActivity : BaseActivity(), PageLayout.OnRetryClickListener {
    // Kept as text because the request takes a string id; when the extra is missing it holds "-1".
    lateinit var msgId: String
    lateinit var mPageLayout: PageLayout
    lateinit var mAdapter: DetailPicAdapter

    override fun provideContentViewId() = R.layout.activity_seller_sys_msg_detail

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("消息详情")

        val rcy = rcy_sell_sys_msg_pic_list as RecyclerViewWithFooter
        // Paging is off because one reply carries every picture for the message.
        rcy.setLoadMoreEnable(false)
        mAdapter = DetailPicAdapter(mContext)
        rcy_sell_sys_msg_pic_list.setAdapter(mAdapter)

        // Built before getDatas runs, since both callbacks switch this layout.
        mPageLayout = PageLayout.Builder(mContext)
                .setContentView(lly_container)
                .setOnRetryListener(this)
                .build()
        mPageLayout.showLoading()

        msgId = intent.getIntExtra(MsgDetailLauncher.MSGID_KEY, -1).toString()
        getDatas()
    }

    override fun onRetry() {
        getDatas()
    }

    private fun getDatas() {
        ApiService.getMsgDetail(hashCode(),
                msgId,
                object : ResultCallback<SellerSystemMsgDetailEntity> {
                    // The layout shows the content before the fields are filled.
                    override fun onSuccess(data: SellerSystemMsgDetailEntity) {
                        mPageLayout.showContent()
                        fillDatas(data)
                    }

                    // The error view's retry button leads back to onRetry, which calls getDatas
                    // again.
                    override fun onFailure(errorMsg: String?) {
                        mPageLayout.showError()
                        showToast(errorMsg)
                    }

                })
    }

    private fun fillDatas(entity: SellerSystemMsgDetailEntity?) {
        tv_msg_detail_title.text = entity?.title
        tv_msg_detail_content.text = entity?.content
        // A null entity or an empty file list hides the picture list; otherwise the files replace
        // the adapter's data.
        if (entity == null || entity.file.isEmpty()) {
            rcy_sell_sys_msg_pic_list.visibility = View.GONE
        } else {
            mAdapter.setNewDatas(entity.file)
        }
    }

    object MsgDetailLauncher {
        val MSGID_KEY = "msg_id"
        fun startNewAct(context: Context, msgId: Int?) {
            val intent = Intent(context, SellerSysMsgDetailActivity().javaClass)
            intent.putExtra(MSGID_KEY, msgId)
            // This flag lets the activity start from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            NavigationUtils.startActivity(context, intent)
        }
    }

    inner class DetailPicAdapter(context: Context) : BaseRvAdapter<FileItem>(context,
            R.layout.layout_sell_sys_msg_detail_file_item) {
        override fun convert(holder: ViewHolder?, t: FileItem?, position: Int) {
            // Each item's pic path is passed through ShopConfig.toFullUrl before the image view
            // loads it.
            holder?.getView<GlideImageView>(R.id.iv_msg_detail_pic)?.setImageUrl(ShopConfig.toFullUrl(t?.pic))
        }

    }

}
