package com.ixtatra.funnyvoice.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Clears what the previous row left before the subclass binds position.
     */
    public void onBind(int position) {
        clear();
    }

    protected abstract void clear();
}
