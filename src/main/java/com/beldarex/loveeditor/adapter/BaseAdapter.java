/*
 * Supplies RecyclerView rows from a list: every view holder is inflated from the one layout given
 * to the constructor, and the row count follows the list's current size, while binding is left to
 * subclasses.
 */
package com.beldarex.loveeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over mData whose rows are all inflated from one layout; subclasses bind.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected List<T> mData;
    private final int layoutRes;

    public BaseAdapter(List<T> list, int layoutRes) {
        this.mData = list;
        this.layoutRes = layoutRes;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
