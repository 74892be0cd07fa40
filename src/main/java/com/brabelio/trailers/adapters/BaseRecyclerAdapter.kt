package com.brabelio.trailers.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter with an optional header and footer view; subclasses bind each position
 * through [bindViewHolder].
 */
abstract class BaseRecyclerAdapter(protected val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isHeader = false
    var isFooter = false
    var mHeaderView: View? = null
    var mFooterView: View? = null

    abstract fun bindViewHolder(position: Int, holder: RecyclerView.ViewHolder)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(position, holder)
    }
}
