/*
 * Wraps one inflated row so binders can look up its child views by id or reach the row's root
 * view.
 */
package com.beldarex.loveeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public View getItemView() {
        return itemView;
    }
}
