/*
 * Binds SelectEffectActivity's views: it finds the effect list and back button in the source view
 * and routes back clicks through a debouncing listener to onClickBack. unbind clears the list
 * field and the click listener and may run only once per binding.
 */
package com.ixtatra.funnyvoice.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class SelectEffectActivity_ViewBinding implements Unbinder {
    private SelectEffectActivity target;

    private View viewIvBack;

    @UiThread
    public SelectEffectActivity_ViewBinding(SelectEffectActivity target) {
        // Uses the window's decor view as the root to search for views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectEffectActivity_ViewBinding(final SelectEffectActivity target, View source) {
        this.target = target;

        View view;
        target.rcvEffect = Utils.findRequiredViewAsType(source, R.id.rcv_effect, "field 'rcvEffect'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectEffectActivity target = this.target;
        // A second unbind throws, because the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvEffect = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
