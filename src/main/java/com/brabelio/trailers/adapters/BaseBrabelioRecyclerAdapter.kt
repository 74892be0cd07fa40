/*
 * Maps a nullable data list onto adapter positions, with an optional header first and an optional
 * footer after the last item. getItemCount and getItemViewType work out the layout from the
 * inherited header and footer flags and views, and bindViewHolder sends each position to one of
 * three abstract bind methods. setList copies into a new ArrayList so that removeDataListItem can
 * remove from it in place, and both redraw the whole list.
 */
package com.brabelio.trailers.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBrabelioRecyclerAdapter<T>(context: Context) : BaseRecyclerAdapter(context) {
    var dataList: List<T>? = null

    val dataListSize: Int
        get() = if (dataList == null) 0 else dataList!!.size

    override fun getItemId(position: Int): Long {
        return (BaseBrabelioRecyclerAdapter.Companion.TYPE_ITEM + BaseBrabelioRecyclerAdapter.Companion.TYPE_FOOTER + position).toLong()
    }

    /**
     * Example with a header, a footer and 3 items: position 0 is the header, position 4 (3 + 1) is
     * the footer, and positions 1–3 are items. A flag set without its view falls through to
     * TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && isHeader && mHeaderView != null) {
            BaseBrabelioRecyclerAdapter.Companion.TYPE_HEADER
        } else if (dataListSize + (if (isHeader) 1 else 0) == position && isFooter && mFooterView != null) {
            BaseBrabelioRecyclerAdapter.Companion.TYPE_FOOTER
        } else {
            BaseBrabelioRecyclerAdapter.Companion.TYPE_ITEM
        }
    }

    override fun bindViewHolder(position: Int, holder: RecyclerView.ViewHolder) {
        if (getItemViewType(position) == BaseBrabelioRecyclerAdapter.Companion.TYPE_HEADER) {
            onBindDataItemHeaderHolder(holder, 0)
        } else if (getItemViewType(position) == BaseBrabelioRecyclerAdapter.Companion.TYPE_FOOTER) {
            onBindDataItemFooterHolder(holder, dataListSize + if (isHeader) 1 else 0)
        } else {
            // The data index is the position minus one when a header exists, so position 2 binds
            // item 1.
            onBindDataItemViewHolder(holder, position - if (isHeader) 1 else 0)
        }
    }

    /**
     * Header and footer are counted by their flags alone, even if their views are not set.
     */
    override fun getItemCount(): Int {
        var count: Int = dataListSize
        if (isHeader) {
            count += 1
        }
        if (isFooter) {
            count += 1
        }
        return count
    }

    abstract fun onBindDataItemHeaderHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun onBindDataItemFooterHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun onBindDataItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * A null view leaves any current header as it is, while setFooter clears the footer on null.
     */
    fun setHeader(headerView: View?) {
        if (headerView != null) {
            isHeader = true
            mHeaderView = headerView
        }
    }

    fun setFooter(footerView: View?) {
        if (footerView != null) {
            isFooter = true
            mFooterView = footerView
        } else {
            isFooter = false
            mFooterView = null
        }
    }

    /**
     * An empty list is stored as null, so dataListSize reports 0.
     */
    fun setList(list: List<T>?) {
        dataList = null
        if (list != null && list.isNotEmpty()) {
            dataList = ArrayList(list)
        }

        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? {
        val list = dataList
        return if (list != null && list.isNotEmpty()) list[position] else null
    }

    fun removeDataListItem(position: Int) {
        if (dataList != null && !dataList!!.isEmpty() && position < dataList!!.size) {
            // Items are removed only when the list is an ArrayList, which setList always stores.
            if (dataList is ArrayList) {
                (dataList as ArrayList<T>).removeAt(position)
                notifyDataSetChanged()
            }
        }
    }

    companion object {

        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_FOOTER = 2
    }
}
