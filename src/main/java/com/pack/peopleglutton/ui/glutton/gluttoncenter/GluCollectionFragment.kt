/*
 * Shows a user's collected works as a two-column staggered grid, loaded one page at a time.
 * initView builds the list and adapter, registers a video delegate and a picture delegate, and
 * starts the first fetch. getDatas asks the API for the current pageNo and hands the result to the
 * base class's dataListPicker; the dataEmpty and dataMore overrides then update the adapter and
 * the footer. Reload taps, load-more scrolling and one event-bus code all go back through
 * getDatas. The fragment registers on the event bus in initView and unregisters in onDestroy.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView
import com.caltezo.cache.DimenUtil
import com.caltezo.cache.ImageLoader2
import com.caltezo.utils.ParseUtil
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.glideimageview.GlideImageView
import com.caltezo.widget.glideimageview.util.ScreenUtil
import com.caltezo.widget.recyclerviewwithfooter.OnLoadMoreListener
import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.BaseListPickerFragment
import com.pack.peopleglutton.entity.WorkEntity
import com.pack.peopleglutton.helper.ShopConfig
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * List fragment over WorkEntity pages that also receives load-more callbacks from the list footer.
 */
class GluCollectionFragment:BaseListPickerFragment<WorkEntity>(),OnLoadMoreListener{

    /**
     * Assigned in initView; any callback that runs before initView would fail on this lateinit.
     */
    lateinit var mRcyList: RecyclerViewWithFooter
    /**
     * Holds one list shared by both item delegates, which choose a layout per item.
     */
    lateinit var mAdapter: WorkAdapter

    override fun getLayoutRes() = R.layout.layout_sell_work

    /**
     * Clears the adapter's backing list and replaces the rows with the footer's empty state.
     */
    override fun dataEmpty() {
        mAdapter.datas.clear()
        mRcyList.setEmpty("暂无数据", R.drawable.pic_empty)
    }

    /**
     * When loadMore is true the page is appended; otherwise it replaces the whole list. The
     * footer's load-more trigger stays on only while hasMore is true.
     */
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<WorkEntity>) {
        if (loadMore){
            mAdapter.addDatas(dataList)
        }else{
            mAdapter.setDatas(dataList)
        }
        mRcyList.setLoadMoreEnable(hasMore)
    }

    /**
     * Fetches with whatever pageNo the base class holds at that moment.
     */
    override fun onLoadMore() {
        getDatas()
    }

    fun getDatas() {
        // The host activity must be a GluUserCenterActivity, because the cast fails otherwise; its
        // shopId is sent as a string, along with this fragment's hashCode.
        ApiService.getCollectWorkList(pageNo,(activity as GluUserCenterActivity).shopId.toString(),hashCode(),object : ResultCallback<List<WorkEntity>>{
            override fun onSuccess(t: List<WorkEntity>?) {
                dataListPicker(t)
            }

            override fun onFailure(s: String?) {
                // When pageNo is below 2 the server message is shown as the list end; later pages
                // show the load-failed footer with a retry.
                if (pageNo < 2) {
                    mRcyList.setEnd(s)
                } else {
                    mRcyList.setLoadFailed()
                }
            }

        })

    }

    override fun initView(v: View?) {
        mRcyList = v!!.findViewById<RecyclerViewWithFooter>(R.id.rcy_sell_work_list)
        mRcyList.setOnReloadListener(object : RecyclerViewWithFooter.OnReloadListener {
            override fun onReload() {
                // Resets pageNo to 1 so the refetch starts again from the first page.
                pageNo = 1
                getDatas()
            }
        })
        mRcyList.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        mAdapter = WorkAdapter(mContext)
        mAdapter.addItemViewDelegate(VideoAdapter())
        mAdapter.addItemViewDelegate(PicAdapter())
        mRcyList.setAdapter(mAdapter)
        mRcyList.setOnLoadMoreListener(this)
        // The loading state is shown before the first request so the list isn't blank while it
        // runs.
        mRcyList.setLoading()
        getDatas()
        EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    // Event code 18 reloads the list from the first page
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMain(eventBusEvent: EventBusEvent<Any>) {
        if (eventBusEvent.code == 18) {
            pageNo = 1
            getDatas()
        }
    }


    /**
     * Renders items whose first file has ext 2, using the file's cover as the image.
     */
    inner class VideoAdapter : ItemViewDelegate<WorkEntity> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.layout_sell_work_video_item
        }

        override fun isForViewType(workEntity: WorkEntity?, i: Int): Boolean {
            // 视频
            return isVideo(workEntity!!, i)
        }

        override fun convert(holder: ViewHolder?, workEntity: WorkEntity?, i: Int) {
            bindVideoItem(holder, workEntity, i)
        }

        /**
         * A missing or empty file list never counts as video, because the null-safe chain then
         * yields null.
         */
        private fun isVideo(item: WorkEntity, position: Int) = item.file?.getOrNull(0)?.ext == 2

        private fun bindVideoItem(holder: ViewHolder?, item: WorkEntity?, position: Int) {
            if (holder == null || item == null) {
                return
            }
            val tvCount = holder.getView<TextView>(R.id.tv_focus_num)
            tvCount.isSelected = true

            holder.getView<GlideImageView>(R.id.iv_user_avatar).loadImage(ShopConfig.toFullUrl(item.avatar))
            holder.setText(R.id.tv_title, item.desc)
            holder.setText(R.id.tv_content, item.username)
            holder.setText(R.id.tv_focus_num, item.like_num.toString())
            holder.setText(R.id.tv_recom_num, item.comment_num.toString())
            // The cover size and image are set only when a first file exists; otherwise the
            // recycled view keeps its old height and image.
            if (item.file != null && item.file.size > 0 && item.file[0] != null) {
                val cover = holder.getView<View>(R.id.iv_picture)
                val layoutParams = cover.layoutParams
                // Each column is half of the screen width less 24dp. For example, a 1080px screen
                // at density 3 gives (1080 - 72) / 2 = 504px.
                val itemWidth = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 24f)) / 2
                // Keeps the file's aspect ratio at column width. For example, 800 wide by 1200
                // high gives 504 * 1200 / 800 = 756px. If the width parses to 0, the raw height is
                // used instead.
                layoutParams.height = if (ParseUtil.toInt(item.file[0]!!.width) != 0) {
                    itemWidth * ParseUtil.toInt(item.file[0]!!.height) / ParseUtil.toInt(item.file[0]!!.width)
                } else {
                    ParseUtil.toInt(item.file[0]!!.height)
                }
                ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(item.file[0]!!.cover), holder.getView(R.id.iv_picture))
            }
            holder.setOnClickListener(R.id.rl_container, View.OnClickListener {
                GluProductDetailActivity.start(mContext, item.works_id)
            })
        }

    }

    /**
     * Renders picture items, using the first file's save_name as the image instead of a cover.
     */
    inner class PicAdapter : ItemViewDelegate<WorkEntity> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.layout_sell_work_pic_item
        }

        override fun isForViewType(workEntity: WorkEntity?, i: Int): Boolean {
            // 图片
            return isPic(workEntity!!, i)
        }

        override fun convert(holder: ViewHolder?, workEntity: WorkEntity?, i: Int) {
            bindPicItem(holder, workEntity, i)
        }

        /**
         * When there is no file list, or it is empty, ext defaults to 1, so such items fall into
         * this picture layout.
         */
        private fun isPic(item: WorkEntity, position: Int) = (item.file?.getOrNull(0)?.ext ?: 1) == 1

        private fun bindPicItem(holder: ViewHolder?, item: WorkEntity?, position: Int) {
            if (holder == null || item == null) {
                return
            }
            val icon = holder.getView<GlideImageView>(R.id.iv_user_avatar)
            //封面适配
            if (item.file != null && item.file.size > 0 && item.file[0] != null) {
                val cover = holder.getView<View>(R.id.iv_picture)
                val layoutParams = cover.layoutParams
                val itemWidth = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 24f)) / 2
                // The same aspect-ratio sizing as the video delegate, so both layouts line up in
                // the grid.
                layoutParams.height = if (ParseUtil.toInt(item.file[0]!!.width) != 0) {
                    itemWidth * ParseUtil.toInt(item.file[0]!!.height) / ParseUtil.toInt(item.file[0]!!.width)
                } else {
                    ParseUtil.toInt(item.file[0]!!.height)
                }
                ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(item.file[0]!!.save_name), holder.getView(R.id.iv_picture))
            }
            icon.loadImage(ShopConfig.toFullUrl(item.avatar))
            holder.setText(R.id.tv_title, item.desc)
            holder.setText(R.id.tv_content, item.username)
            holder.setText(R.id.tv_focus_num, item.like_num.toString())
            holder.setText(R.id.tv_recom_num, item.comment_num.toString())
            holder.setOnClickListener(R.id.rl_container, View.OnClickListener {
                GluProductDetailActivity.start(mContext, item.works_id)
            })

        }

    }

    /**
     * Adds a bulk replace and a bulk append on top of the adapter's own mDatas list, which starts
     * out empty.
     */
    class WorkAdapter(context: Context) : MultiItemTypeAdapter<WorkEntity>(context, ArrayList()) {

        /**
         * Clears first and then reuses addDatas, so a replace triggers only one full notify.
         */
        fun setDatas(datas: List<WorkEntity>) {
            mDatas.clear()
            addDatas(datas)
        }

        fun addDatas(datas: List<WorkEntity>) {
            mDatas.addAll(datas)
            // Notifies a full data change rather than an inserted range, so every visible row is
            // rebound.
            notifyDataSetChanged()
        }

    }


}
