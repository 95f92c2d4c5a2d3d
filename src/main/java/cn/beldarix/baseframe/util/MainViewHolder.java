/*
 * A bare RecyclerView.ViewHolder that only keeps the itemView passed to it.
 */
package cn.beldarix.baseframe.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表通用 ViewHolder
 */
public class MainViewHolder extends RecyclerView.ViewHolder {
    public MainViewHolder(View itemView) {
        super(itemView);
    }
}
