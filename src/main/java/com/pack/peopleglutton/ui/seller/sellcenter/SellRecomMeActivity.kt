/*
 * Shows a paged list of comments left on the seller and lets the seller appeal any of them.
 * initView wraps the list in a PageLayout, shows the loading state, attaches the adapter and
 * requests the first page through getDatas. Retry resets pageIndex to 1 before reloading, and
 * reaching the end of the list calls getDatas again. Successful pages are handed to the base
 * class's dataListPicker, while the dataEmpty and dataMore overrides show the empty state or fill
 * the adapter and toggle load-more. Each row's appeal button opens one shared input dialog, and
 * each row's media grid opens an image gallery or a video player.
 */
package com.pack.peopleglutton.ui.seller.sellcenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.caltezo.dialog.InputMsgDialog
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.pagelayout.PageLayout
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.entity.SellerComEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.ui.VideoPlayActivity
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_sell_recom_me.*

/**
 * Functional description:  点评我的列表
 */
class SellRecomMeActivity : BaseListPickerActivity<SellerComEntity>(), OnLoadMoreListener {
    // Switches the list between loading, empty, error and content states; it is lateinit, so it
    // must be built in initView before any request callback touches it.
    lateinit var mPageLayout: PageLayout
    lateinit var mAdapter: MyRecomAdapter

    override fun onLoadMore() {
        getDatas()
    }

    override fun dataEmpty() {
        mPageLayout.showEmpty()
    }

    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<SellerComEntity>) {
        mPageLayout.hide()
        // When loadMore is true the page is appended to the rows already shown; otherwise the rows
        // are replaced, as after a retry from page 1.
        if (loadMore) {
            mAdapter.addDatas(dataList)
        } else {
            mAdapter.setNewDatas(dataList)
        }
        // When hasMore is false, load-more is turned off, so the list stops asking for further
        // pages.
        rcy_sell_my_recom_list.setLoadMoreEnable(hasMore)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_sell_recom_me
    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("点评我的")
        val builder = PageLayout.Builder(mContext)
        // Retry starts again from page 1, so recovering from an error reloads the list from the
        // top.
        mPageLayout = builder.initPage(rcy_sell_my_recom_list).setOnRetryListener(object : PageLayout.OnRetryListener {
            override fun onRetry() {
                pageIndex = 1
                getDatas()
            }
        }).create()
        // The loading state stays until the first request either fills the list, shows the empty
        // state or shows the error page.
        mPageLayout.showLoading()
        rcy_sell_my_recom_list.setOnLoadMoreListener(this);
        mAdapter = MyRecomAdapter(mContext)
        rcy_sell_my_recom_list.setAdapter(mAdapter)
        getDatas()
    }


    private var inputMsgDialog: InputMsgDialog? = null

    // the dialog is reused, so the comment to appeal is kept here
    private var appealCommentId = 0

    // The listener is built only on the first call and reads appealCommentId when confirmed, so
    // the field is overwritten on every call; tapping row 5 and then row 9 makes the second
    // confirm appeal comment 9.
    fun appelRecom(commentId: Int) {
        appealCommentId = commentId
        if (inputMsgDialog == null) {
            inputMsgDialog = InputMsgDialog(mContext).setHintText("请输入申诉理由").setTitleText("申诉").setOnDialogClickListener(object : InputMsgDialog.OnDialogClickListener {
                override fun onConfirm(s: String?) {
                    // Null or empty input only shows a toast; no request is sent.
                    if (TextUtils.isEmpty(s)) {
                        showToast("您啥也没输入哦")
                        return
                    }
                    showLoading()
                    // This activity's hashCode is passed with the request, and the comment id is
                    // read at confirm time.
                    ApiService.appealComment(appealCommentId, s, this@SellRecomMeActivity.hashCode(), object : ResultCallback<Int> {
                        override fun onSuccess(t: Int?) {
                            dismissLoading()
                            showToast("申诉成功，请等待平台审核")

                        }

                        override fun onFailure(errMsg: String?) {
                            dismissLoading()
                            showToast(errMsg)
                        }
                    })
                }

                override fun onCancel() {

                }
            })
        }
        inputMsgDialog?.show()
    }


    fun getDatas() {
        ApiService.getCommentMeList(pageIndex, hashCode(), object : ResultCallback<MutableList<SellerComEntity>> {
            override fun onSuccess(t: MutableList<SellerComEntity>?) {
                dataListPicker(t)
            }

            override fun onFailure(errMsg: String?) {
                // A failure on page 1 shows the error page with retry; a failure on a later page
                // hides the overlay and keeps the rows already loaded.
                if (pageIndex < 2) {
                    mPageLayout.showError()
                } else {
                    mPageLayout.hide()
                }
                showToast(errMsg);

            }

        })
    }

    inner class MyRecomAdapter(context: Context) :
        BaseRvAdapter<SellerComEntity>(context, R.layout.layout_my_recom_list_item) {

        /**绑定Item的数据*/
        override fun convert(holder: ViewHolder?, t: SellerComEntity?, position: Int) {
            val iv_user_photo = holder?.getView<GlideImageView>(R.id.iv_user_photo)
            holder?.setText(R.id.tv_user_name, t?.username)
            holder?.setText(R.id.tv_time, t?.create_time)
            holder?.setText(R.id.tv_content, t?.content)
            holder?.setOnClickListener(R.id.tv_appeal, View.OnClickListener {
                if (t != null) {
                    appelRecom(t.shop_comment_id)
                }
            })

            val recycler_pics =
                holder?.getView<RecyclerViewWithFooter>(R.id.recyclerView_my_recom_list)
            // The layout manager is set on every bind because rows are recycled.
            recycler_pics?.setStaggeredGridLayoutManager(3)
            // A fresh adapter gets this comment's own files, and an empty list clears the adapter,
            // so a recycled row never shows another comment's media.
            if (t != null && t.file_arr.isNotEmpty()) {
                val picAdpater = RecomPhotoAdapter(t.file_arr, mContext)
                recycler_pics?.setAdapter(picAdpater)
                picAdpater.setNewDatas(t.file_arr)
            } else {
                recycler_pics?.setAdapter(null)
            }
            iv_user_photo?.loadCircleImage(ShopConfig.toFullUrl(t?.avatar))

        }
    }

    /**点评图片加载适配器*/
    class RecomPhotoAdapter : BaseRvAdapter<SellerComEntity> {
        /**
         * Holds every media item of one comment; the gallery URL array is built from it.
         */
        lateinit var list: List<SellerComEntity>

        constructor(context: Context) : super(context, R.layout.layout_pics_item) {

        }

        constructor(list: List<SellerComEntity>, context: Context) : this(context) {
            this.list = list
        }

        /**绑定数据*/
        override fun convert(holder: ViewHolder?, t: SellerComEntity?, position: Int) {
            val iv_recom_photo = holder?.getView<GlideImageView>(R.id.iv_recom_photo)
            iv_recom_photo?.loadImage(ShopConfig.toFullUrl(t?.save_name));
            // The video marker is shown only when ext is 2.
            holder?.setVisible(R.id.iv_video, if (t?.ext == 2) true else false)
            iv_recom_photo?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // For ext 1, every item in list is turned into a full URL and the gallery
                    // opens at the tapped position; any other ext plays that item as a video with
                    // its cover.
                    if (t?.ext == 1) {
                        val urls = arrayOfNulls<String>(list.size)
                        for (j in urls.indices) {
                            urls[j] = ShopConfig.toFullUrl(list[j].save_name);
                        }
                        ImageGalleryActivity.launch(mContext, urls, position)
                    } else {
                        VideoPlayActivity.launch(mContext, ShopConfig.toFullUrl(t?.save_name), ShopConfig.toFullUrl(t?.cover), 1)
                    }
                }

            })

        }
    }

}
