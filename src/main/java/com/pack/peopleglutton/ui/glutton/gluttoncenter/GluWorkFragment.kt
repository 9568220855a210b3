/*
 * A user-centre tab that lists a shop's works in a two-column staggered grid, fetched page by page
 * from ApiService. The first page is requested in initView and further pages through the
 * RecyclerViewWithFooter load-more callback, and EventBus codes 108 and 117 restart from page 1.
 * Each result goes through the base class's dataListPicker, which reports back through dataEmpty
 * or dataMore. WorkAdapter holds the rows and picks one of two delegates per item: a video layout
 * when the first file's ext is 2, otherwise the picture layout.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter

import android.content.Context
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.cache.DimenUtil
import com.caltezo.cache.ImageLoader2
import com.caltezo.utils.ParseUtil
import com.caltezo.utils.eventbus.EventBus
import com.caltezo.utils.eventbus.EventBusEvent
import com.caltezo.widget.glideimageview.utils.ScreenUtil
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
 * Must be hosted by GluUserCenterActivity, because getDatas casts activity to it to read shopId.
 */
class GluWorkFragment : BaseListPickerFragment<WorkEntity>(),OnLoadMoreListener{

    override fun getLayoutRes()=R.layout.layout_sell_work

    lateinit var mRcyList : RecyclerViewWithFooter
    lateinit var mAdapter : WorkAdapter

    override fun dataEmpty() {
        mAdapter.setNewDatas(arrayListOf())
        mRcyList.setEmpty("暂无数据",R.drawable.pic_empty)
    }

    /**
     * With loadMore false the rows are replaced, as on a first page or a refresh; otherwise they
     * are appended. hasMore only switches the footer's load-more trigger.
     */
    override fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<WorkEntity>) {
        if(loadMore){
            mAdapter.addDatas(dataList)
        }else{
            mAdapter.setNewDatas(dataList)
        }
        mRcyList.setLoadMoreEnable(hasMore)
    }

    override fun onLoadMore() {
        getDatas()
    }

    fun getDatas(){
        val uid = (activity as GluUserCenterActivity).shopId
        // pageIndex is sent as it stands and is not changed here, and hashCode() is passed as the
        // request's last argument.
        ApiService.getWorkList(pageIndex,"$uid", hashCode(), object : ResultCallback<List<WorkEntity>>{
            override fun onSuccess(workList: List<WorkEntity>?) {
                dataListPicker(workList)
            }
            override fun onFailure(code: String?) {
                // A failure on page 0 or 1 replaces the list with the error empty state, while a
                // later page only marks the footer as failed so loaded rows stay visible.
                if(pageIndex<2){
                    mRcyList.setEmpty("数据异常",R.drawable.pic_error)
                }else{
                    mRcyList.setLoadFailed()
                }
                showToast(code)
            }
        })
    }

    override fun initView(v: View?) {
        mRcyList = v!!.findViewById(R.id.rcy_sell_work_list)
        //设置瀑布流效果,spanCount控制列数，itemView支持不同的高度以实现瀑布流效果
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter, both delegates and the listener are set up before the first getDatas call,
        // so a fast callback finds mAdapter and mRcyList initialised.
        mRcyList.layoutManager = layoutManager
        mAdapter = WorkAdapter(mContext)
        mAdapter.addItemViewDelegate(VideoAdapter())
        mAdapter.addItemViewDelegate(PicAdapter())
        mRcyList.adapter = mAdapter
        mRcyList.setLoading()
        mRcyList.setOnLoadMoreListener(this)
        getDatas()
        //注册
        EventBus.register(this)
    }

    /**
     * This unregisters what initView registered, so events keep reaching this fragment after its
     * view is destroyed, until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消注册
        EventBus.unregister(this)
    }
    /**
     * bus处理Main
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleMain(eventBusEvent: EventBusEvent<Any>) {
        when (eventBusEvent.code) {
            // Both codes do the same thing: they restart paging at 1 and refetch.
            108->{
                pageIndex = 1
                getDatas()
            }
            117->{
                pageIndex = 1
                getDatas()
            }
        }
    }

    /**
     * It starts with an empty list, and every change goes through setNewDatas or addDatas, which
     * redraw the whole list with notifyDataSetChanged.
     */
    class WorkAdapter(context: Context) : MultiItemTypeAdapter<WorkEntity>(context, ArrayList<WorkEntity>()){

        fun setNewDatas(datas : List<WorkEntity>){
            // Clearing and then reusing addDatas means a replace triggers only one notify.
            mDatas.clear()
            addDatas(datas)
        }

        fun addDatas(datas : List<WorkEntity>){
            mDatas.addAll(datas)
            notifyDataSetChanged()
        }
    }

    /**
     * Its convert and isForViewType calls are forwarded to the fragment's private helpers, which
     * is why it is an inner class.
     */
    inner class VideoAdapter : ItemViewDelegate<WorkEntity> {
        override fun convert(holder: ViewHolder?, t: WorkEntity?, position: Int) {
            this@GluWorkFragment.bindVideoItem(holder, t, position)
        }

        override fun isForViewType(item: WorkEntity?, position: Int): Boolean {
            return this@GluWorkFragment.isVideo(item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.layout_sell_work_video_item
        }
    }

    inner class PicAdapter : ItemViewDelegate<WorkEntity> {
        override fun convert(holder: ViewHolder?, t: WorkEntity?, position: Int) {
            this@GluWorkFragment.bindPicItem(holder, t, position)
        }

        override fun isForViewType(item: WorkEntity?, position: Int): Boolean {
            return this@GluWorkFragment.isPic(item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.layout_sell_work_pic_item
        }
    }

    private fun bindVideoItem(holder: ViewHolder?, b: WorkEntity?, i: Int) {
        if(null == holder || null == b) return
        val tv_focus_num = holder.getView<TextView>(R.id.tv_focus_num)
        // Selected state is set only in the video layout. The picture binder leaves it unchanged.
        tv_focus_num.isSelected = true
        holder.setVisible(R.id.rly_cc1,false)
        holder.setText(R.id.tv_title,b.desc)
        holder.setText(R.id.tv_focus_num,b.like_num.toString())
        holder.setText(R.id.tv_recom_num,b.comment_num.toString())
        //封面
        if (b.file != null && b.file.size > 0 && b.file[0] != null) {
            val iv_picture = holder.getView<ImageView>(R.id.iv_picture)
            val layoutParams = iv_picture.layoutParams
            // The column width is half the screen minus 24dp. On a 1080px screen at density 3 that
            // is (1080 − 72) / 2 = 504.
            val widthMax = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 24f)) / 2
            val heightOriginal = ParseUtil.parseInt(b.file[0].height)
            val widthOriginal = ParseUtil.parseInt(b.file[0].width)
            // The height is scaled to keep the aspect ratio: a 1920 × 1080 file gives 504 × 1080 /
            // 1920 = 283 with integer division. A zero width falls back to the raw height, which
            // avoids dividing by zero.
            layoutParams.height = if (widthOriginal == 0) heightOriginal else widthMax * ParseUtil.parseInt(b.file[0].height) / widthOriginal
            // Video items load the file's cover field, while picture items load save_name.
            ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(b.file[0].cover), holder.getView<ImageView>(R.id.iv_picture))
        }
        // Tapping either item type opens the product detail screen by works_id.
        holder.setOnClickListener(R.id.cl_root, View.OnClickListener {
            //详情
            GluProductDetailActivity.start(mContext,b.works_id)
        })
    }

    /**
     * 视频
     */
    private fun isVideo(b: WorkEntity?, i: Int): Boolean {
        // Items without a first file use the picture layout. ext 2 routes the item to the video
        // layout, ext 1 to the picture layout.
        return b?.file?.getOrNull(0)?.ext == 2
    }

    /**
     * Same binding as bindVideoItem, except for the image field and the selected state.
     */
    private fun bindPicItem(holder: ViewHolder?, b: WorkEntity?, i: Int) {
        if(null == holder || null == b) return
        holder.setVisible(R.id.rly_cc1,false)
        holder.setText(R.id.tv_title,b.desc)
        holder.setText(R.id.tv_focus_num,b.like_num.toString())
        holder.setText(R.id.tv_recom_num,b.comment_num.toString())
        //封面
        if (b.file != null && b.file.size > 0 && b.file[0] != null) {
            val iv_picture = holder.getView<ImageView>(R.id.iv_picture)
            val layoutParams = iv_picture.layoutParams
            val widthMax = (ScreenUtil.getScreenWidth(mContext) - DimenUtil.dp2px(mContext, 24f)) / 2
            val heightOriginal = ParseUtil.parseInt(b.file[0].height)
            val widthOriginal = ParseUtil.parseInt(b.file[0].width)
            layoutParams.height = if (widthOriginal == 0) heightOriginal else widthMax * ParseUtil.parseInt(b.file[0].height) / widthOriginal
            ImageLoader2.loadCircleUrl(mContext, ShopConfig.toFullUrl(b.file[0].save_name), holder.getView<ImageView>(R.id.iv_picture))
        }
        holder.setOnClickListener(R.id.cl_root, View.OnClickListener {
            //详情
            GluProductDetailActivity.start(mContext,b.works_id)
        })
    }

    /**
     * 图片
     */
    private fun isPic(b: WorkEntity?, i: Int): Boolean {
        // A null item, or one with no first file, is claimed by the picture delegate, so it still
        // gets a layout.
        val first = b?.file?.getOrNull(0) ?: return true
        return first.ext == 1
    }

    /**
     * Only calls the base class. The EventBus registration lasts until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }



}
