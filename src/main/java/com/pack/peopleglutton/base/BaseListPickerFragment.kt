/*
 * Sends one page of results to dataEmpty or dataMore, deciding by the page size and the inherited
 * pageNo, then increments pageNo after every call.
 */
package com.pack.peopleglutton.base

/**
 * @功能描述: 分页列表数据处理的基类Fragment
 *
 */
abstract class BaseListPickerFragment<T> : BaseFragment() {

    /**
     * 分发一页数据：首页无数据时显示空页面，之后的页无数据时按没有更多处理
     */
    fun dataListPicker(dataList: List<T>?) {
        if (dataList != null && dataList.isNotEmpty()) {
            // hasMore is true for 10 or more items; loadMore is true from page two on.
            dataMore(dataList.size >= 10, pageNo > 1, dataList)
        } else {
            if (pageNo < 2) {
                dataEmpty()
            } else {
                dataMore(false, true, ArrayList())
            }
        }
        pageNo++
    }

    abstract fun dataEmpty()

    abstract fun dataMore(hasMore: Boolean, loadMore: Boolean, dataList: List<T>)
}
