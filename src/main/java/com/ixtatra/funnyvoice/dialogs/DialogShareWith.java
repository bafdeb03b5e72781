/*
 * Shows a horizontal list of share targets in a dialog, built from a list of AppShareInfo that is
 * handed to an AdapterShareApp when setUp runs. Touching the dimmer or clicking the dismiss image
 * closes it.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.adapters.AdapterShareApp;
import com.ixtatra.funnyvoice.common.BaseDialog;
import com.ixtatra.funnyvoice.obj.AppShareInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DialogShareWith extends BaseDialog {
    @BindView(R.id.recyclerview_list_app)
    RecyclerView recyclerViewListApp;

    private List<AppShareInfo> listAppShareInfo = new CopyOnWriteArrayList<>();

    public List<AppShareInfo> getListAppShareInfo() {
        return listAppShareInfo;
    }

    /**
     * Only this field changes; a list set after setUp is not seen by the adapter already built
     * from the earlier one.
     */
    public void setListAppShareInfo(List<AppShareInfo> listAppShareInfo) {
        this.listAppShareInfo = listAppShareInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_with;
    }

    @Override
    protected void setUp(View view) {
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip relayout of itself.
        recyclerViewListApp.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewListApp.setLayoutManager(layoutManager);
        AdapterShareApp adapterShareApp = new AdapterShareApp(getActivity(), listAppShareInfo);
        recyclerViewListApp.setAdapter(adapterShareApp);
    }

    @Override
    protected void configDialog(Dialog dialog) {

    }

    @OnTouch(R.id.layout_dimmer)
    boolean cancelTouchOutside() {
        dismissDialog(null);
        return true;
    }

    /**
     * The override only adds the OnClick binding, so the dismiss image calls the base dismiss.
     */
    @Override
    @OnClick(R.id.img_btn_dismiss_dialog_share)
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected boolean isDismissOnBackPressed() {
        return true;
    }
}
