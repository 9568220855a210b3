package com.pack.peopleglutton.base

import com.caltezo.widget.pagelayout.PageLayout

/**
 * @功能描述: 分页列表数据处理的基类Activity
 *
 */
abstract class BaseListPickerActivity<T> : BaseActivity(){
    var mCurPageLayout: PageLayout? = null
    val curPageLayout: PageLayout? get() = mCurPageLayout

    /**
     * 分发一页数据：首页无数据时显示空页面，之后的页无数据时按没有更多处理
     */
    fun dataListPicker(dataList: List<T>?) {
        if (dataList != null && dataList.isNotEmpty()) {
            mCurPageLayout?.showContent()
            // A page of 10 or more items means more may follow. loadMore is true once pageNo exceeds
            // 1.
            dataMore(dataList.size >= 10, pageNo > 1, dataList)
        } else {
            // A pageNo below 2 counts as the first page, so no data shows the empty view.
            if (pageNo < 2) {
                mCurPageLayout?.showEmpty()
                dataEmpty()
            } else {
                mCurPageLayout?.showContent()
                dataMore(false, true, ArrayList())
            }
        }
        // pageNo advances after every call, empty pages included.
        pageNo++
    }



    /**
     * 初始化页面状态布局
     *
     * @param tag 标记
     * @param retryClickListener 失败视图点击监听
     */
    fun initPageLayout(tag: Any, retryClickListener: PageLayout.OnRetryClickListener) {
        mCurPageLayout = PageLayout.Builder(mContext)
            .setTag(tag)
            .setOnRetryClickListener(retryClickListener)
            .build()
        // A new layout shows loading until the first page is dispatched.
        mCurPageLayout?.showLoading()
    }

    abstract fun dataEmpty()

    abstract fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<T>)
}
