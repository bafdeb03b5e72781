/*
 * Base for list adapters that hold their rows as a list of T, sized by getItemCount and replaced
 * as a whole through set. The host BaseActivity, and an inflater made from it, are kept for
 * subclasses to build and bind rows.
 */
package com.ixtatra.funnyvoice.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final BaseActivity mContext;
    protected final LayoutInflater mInflater;
    protected List<T> mDataList = new ArrayList<>();

    public BaseRecyclerViewAdapter(@NonNull BaseActivity activity) {
        mContext = activity;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the rows with a copy of list.
     */
    public void set(List<T> list) {
        // The copy keeps later changes to the caller's list from reaching the adapter without a
        // notify.
        mDataList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public BaseActivity getBaseActivity() {
        return mContext;
    }
}
