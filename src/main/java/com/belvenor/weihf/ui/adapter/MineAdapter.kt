/*
 * RecyclerView adapter for icon-and-text menu rows that reports taps through one listener.
 */
package com.belvenor.weihf.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belvenor.weihf.R
import com.belvenor.weihf.bean.PublicBean
import kotlinx.android.synthetic.main.item_mine.view.*

class MineAdapter : RecyclerView.Adapter<MineAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var list: List<PublicBean> = emptyList()
    private var listener: ((MineAdapter, View, Int) -> Unit)? = null

    fun setList(list: List<PublicBean>) {
        // Copied so later changes to the caller's list cannot make the count and the rows
        // disagree; every row is then redrawn.
        this.list = list.toList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (MineAdapter, View, Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.icon.setImageResource(list[position].icon)
        holder.itemView.content.text = list[position].content
        // adapterPosition is read at tap time, so a row moved since binding reports its current
        // index. With no listener the tap does nothing.
        holder.itemView.setOnClickListener { listener?.invoke(this, it, holder.adapterPosition) }
    }
}

/**
 * The same class under a second name.
 */
typealias FunctionAdapter = MineAdapter
