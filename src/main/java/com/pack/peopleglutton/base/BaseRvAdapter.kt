/*
 * Wraps a list adapter whose backing list starts empty; every change redraws the whole list
 * through notifyDataSetChanged.
 */
package com.pack.peopleglutton.base

import android.content.Context
import com.zhy.adapter.recyclerview.CommonAdapter

abstract class BaseRvAdapter<T>(context: Context, layoutId: Int) :
    CommonAdapter<T>(context, layoutId, ArrayList()) {
    fun setNewDatas(datas: List<T>) {
        mDatas.clear()
        addDatas(datas)
    }

    fun addDatas(datas: List<T>) {
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? {
        var item: T? = null
        // Returns null only when the list is empty; otherwise position indexes the list directly.
        if (mDatas.size > 0) {
            item = mDatas[position]
        }
        return item
    }

    fun removeItem(position: Int) {
        // An out-of-range position removes nothing but still triggers a redraw.
        if (position < mDatas.size) {
            mDatas.removeAt(position)
        }
        notifyDataSetChanged()
    }
}
