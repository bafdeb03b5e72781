/*
 * Butter Knife binding that connects a DialogAudioOptions to its inflated layout. The constructor
 * looks up the two text views by id and assigns them into the dialog's fields. It also attaches a
 * debouncing click listener to each of the eight clickable views, forwarding to the matching
 * dialog method. Every lookup is required, so a layout lacking any of these ids fails at bind
 * time. The clickable views are kept in fields so unbind can detach their listeners and clear the
 * dialog's fields; unbind may run only once.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class DialogAudioOptions_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private DialogAudioOptions target;

  private View viewWrapper;

  private View viewContent;

  private View btnEditEffect;

  private View btnRename;

  private View btnShare;

  private View btnRingtone;

  private View btnNoti;

  private View btnDelete;

  @UiThread
  public DialogAudioOptions_ViewBinding(DialogAudioOptions target, View source) {
    this.target = target;

    // The description string is used only in the error raised when the id is absent or the view
    // has a different type.
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'tvAudioName'", TextView.class);
    target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'tvAudioLength'", TextView.class);
    // One local is reused for each clickable view. Each view is also copied into its own field,
    // because unbind needs it after the constructor returns.
    View view;
    view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
    viewWrapper = view;
    // DebouncingOnClickListener suppresses a rapid repeat click, so a double tap does not run the
    // handler and its listener call twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOutSide();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_content, "method 'onClickInSide'");
    viewContent = view;
    // view_content gets a listener too; that is what makes it consume taps meant for the content
    // area.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickInSide();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_effect, "method 'onClickEditEffect'");
    btnEditEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEditEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rename, "method 'onClickRename'");
    btnRename = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRename();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClickShare'");
    btnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ringtone, "method 'onClickSetRingtone'");
    btnRingtone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSetRingtone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_noti, "method 'onClickSetNotiSound'");
    btnNoti = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSetNotiSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClickDelete'");
    btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and then nulled before any cleanup, so a second unbind call
    // throws instead of touching already-cleared references.
    DialogAudioOptions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioName = null;
    target.tvAudioLength = null;

    // Listeners are removed, not just the references dropped. Each anonymous listener captures the
    // dialog, so leaving it on the view would keep the dialog reachable from the view.
    viewWrapper.setOnClickListener(null);
    viewWrapper = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
    btnEditEffect.setOnClickListener(null);
    btnEditEffect = null;
    btnRename.setOnClickListener(null);
    btnRename = null;
    btnShare.setOnClickListener(null);
    btnShare = null;
    btnRingtone.setOnClickListener(null);
    btnRingtone = null;
    btnNoti.setOnClickListener(null);
    btnNoti = null;
    btnDelete.setOnClickListener(null);
    btnDelete = null;
  }
}
