/*
 * Lets the user pick one of four sort orders, with the current order passed in the arguments and
 * shown as a selected box. setUp runs CommonUtils.expand on the content and marks the matching
 * box. Each row click starts dismissal and then calls the matching listener method. dismissDialog
 * is overridden, so every dismissal, from a row or from the wrapper, first runs
 * CommonUtils.collapse and reaches the base dismissal only in the animation end callback.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseDialog;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.view.MyAudioActivity;

public class DialogSelectSort extends BaseDialog {

    private static final String KEY_STATE = "state";

    @BindView(R.id.view_content)
    View viewContent;

    @BindView(R.id.cbx_name_asc)
    ImageView cbxNameAsc;

    @BindView(R.id.cbx_name_desc)
    ImageView cbxNameDsc;

    @BindView(R.id.cbx_date_asc)
    ImageView cbxDateAsc;

    @BindView(R.id.cbx_date_desc)
    ImageView cbxDateDsc;

    /**
     * Held only in this field, not in the arguments, so it has to be set through newInstance or
     * the setter before a row is clicked.
     */
    private OnSelectListener onSelectListener;

    public static DialogSelectSort newInstance(int state, OnSelectListener listener) {
        DialogSelectSort dialogSelectSort = new DialogSelectSort();

        Bundle args = new Bundle();
        args.putInt(KEY_STATE, state);
        dialogSelectSort.setArguments(args);
        dialogSelectSort.setOnSelectListener(listener);

        return dialogSelectSort;
    }

    /**
     * Valid states are MyAudioActivity's SORT_ values. Any other value, including the 0 that
     * getInt returns when the key is absent, leaves every box unselected.
     */
    private void selectCheckBox(int state) {
        switch (state) {
            case MyAudioActivity.SORT_NAME_ASC:
                cbxNameAsc.setSelected(true);
                break;
            case MyAudioActivity.SORT_NAME_DESC:
                cbxNameDsc.setSelected(true);
                break;
            case MyAudioActivity.SORT_DATE_ASC:
                cbxDateAsc.setSelected(true);
                break;
            case MyAudioActivity.SORT_DATE_DESC:
                cbxDateDsc.setSelected(true);
                break;
        }
    }

    @Override
    protected void setUp(View view) {
        CommonUtils.expand(viewContent, 0, null);
        selectCheckBox(getArguments().getInt(KEY_STATE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_sort;
    }

    @Override
    protected void configDialog(Dialog dialog) {
        dialog.setCancelable(true);
    }

    @Override
    protected boolean isDismissOnBackPressed() {
        return true;
    }

    @OnClick(R.id.view_wrapper)
    void onClickOutSide() {
        dismissDialog(null);
    }

    @OnClick(R.id.view_content)
    void onClickInSide() {

    }

    @OnClick(R.id.view_name_asc)
    void onClickNameAsc() {
        // The listener call is not chained to the collapse animation's end callback, so it does
        // not wait for the dialog to finish closing.
        dismissDialog(null);
        onSelectListener.onSelectNameAsc();
    }

    @OnClick(R.id.view_name_desc)
    void onClickNameDesc() {
        dismissDialog(null);
        onSelectListener.onSelectNameDsc();
    }

    @OnClick(R.id.view_date_asc)
    void onClickDateAsc() {
        dismissDialog(null);
        onSelectListener.onSelectDateAsc();
    }

    @OnClick(R.id.view_date_desc)
    void onClickDateDesc() {
        dismissDialog(null);
        onSelectListener.onSelectDateDsc();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void dismissDialog(final String tag) {
        CommonUtils.collapse(viewContent, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call reaches BaseDialog's dismissDialog; a plain
                // dismissDialog here would re-enter this override and start another collapse.
                DialogSelectSort.super.dismissDialog(tag);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface OnSelectListener {
        void onSelectNameAsc();
        void onSelectNameDsc();
        void onSelectDateAsc();
        void onSelectDateDsc();
    }
}
