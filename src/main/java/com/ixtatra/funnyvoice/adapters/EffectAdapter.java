/*
 * Lists voice effects as rows. The selected row shows play/pause, a seek bar and the elapsed time,
 * all driven by the shared VoiceChangeSDK player. A premium row opens DialogVip until a stored
 * flag unlocks it. The state that all rows share lives in the adapter: selectPosition picks the
 * row whose controls are visible, and isPlaying mirrors the player. Every change to them calls
 * notifyDataSetChanged, so onBind redraws each row from that state. The visible selected row polls
 * the player once a second through its Handler to move the seek bar and to detect the end of
 * playback. Taps on a new row and on save go to the OnActionListener.
 */
package com.ixtatra.funnyvoice.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.common.BaseRecyclerViewAdapter;
import com.ixtatra.funnyvoice.common.BaseViewHolder;
import com.ixtatra.funnyvoice.dialogs.DialogVip;
import com.ixtatra.funnyvoice.obj.Effect;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.utils.MemoryUtils;
import com.ixtatra.voicechangersdk.Log;
import com.ixtatra.voicechangersdk.VoiceChangeSDK;

public class EffectAdapter extends BaseRecyclerViewAdapter<Effect> {
    /**
     * Index of the row that shows the player controls, with -1 meaning none. Set through
     * setSelectPosition so that every row rebinds.
     */
    private int selectPosition = -1;
    /**
     * Whether the SDK player is taken to be playing. It is read and changed by every holder and by
     * the owner through setPlaying.
     */
    private boolean isPlaying = false;
    private OnActionListener onActionListener;
    /**
     * Length of the source file in ms. The end-of-playback check in updateTimePlayer uses the seek
     * bar's maximum, the length the SDK reports, instead, since an effect can change the length.
     */
    private int duration;

    public EffectAdapter(@NonNull BaseActivity context, int duration) {
        super(context);
        this.duration = duration;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Only stores the flag. Rows show the change at their next rebind, for example after
     * notifyDataSetChanged or setSelectPosition.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new EffectViewHolder(mInflater.inflate(R.layout.item_effect, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        viewHolder.onBind(i);
    }

    /**
     * One effect row. Each instance owns its own Handler and poll Runnable, so a rebind or clear
     * cancels only this holder's ticks.
     */
    public class EffectViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_effect)
        ImageView ivEffect;

        @BindView(R.id.iv_play)
        ImageView ivPlay;

        @BindView(R.id.iv_save)
        ImageView ivSave;

        @BindView(R.id.iv_premium)
        ImageView ivPremium;

        @BindView(R.id.seek_bar)
        SeekBar seekBar;

        @BindView(R.id.tv_effect)
        TextView tvEffect;

        @BindView(R.id.tv_time_total)
        TextView tvTime;

        @BindView(R.id.group_play)
        Group groupPlay;

        /**
         * Posts progress ticks on the looper of the thread that created the holder.
         */
        Handler handler = new Handler();

        /**
         * Player position seen at the previous tick, with -1 meaning no tick yet. Because the end
         * check in updateTimePlayer needs a positive value, it cannot fire on the first tick.
         */
        private long lastUpdateTime = -1;
        private static final long TIME_DELAY = 1000;

        private Effect currentEffect;
        /**
         * Kept as a single instance so that removeCallbacks can cancel exactly the pending tick.
         */
        private Runnable updateSeekBar = () -> updateTimePlayer();

        public EffectViewHolder(View itemView) {
            super(itemView);
            // Placeholder until a bind of the selected row writes the real time.
            tvTime.setText("00:00");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // The listeners set below read this field when clicked. Each bind also replaces the
            // listeners, so they stay in step with the effect shown.
            currentEffect = mDataList.get(position);
            ivEffect.setImageResource(currentEffect.getImageId());
            tvEffect.setText(currentEffect.getName());

            if (currentEffect.isPremium()) {
                // A stored is_ads value of 1 unlocks premium effects. Any other value, including
                // the default 0 when the key is unset, keeps the row locked.
                SharedPreferences sharedPre = mContext.getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE);
                int isBuy = sharedPre.getInt("is_ads", 0);
                if (isBuy != 1) {
                    ivPremium.setVisibility(View.VISIBLE);
                    // A locked row only opens DialogVip with status 1 when tapped. None of the
                    // player-control setup below runs for it.
                    itemView.setOnClickListener(v -> {
                        mContext.startActivity(new Intent(mContext, DialogVip.class).putExtra("status", 1));
                    });
                } else {
                    // Clears the premium flag on the model itself, so later binds take the
                    // non-premium branch and the save check no longer rejects it.
                    currentEffect.setPremium(false);

                    ivPremium.setVisibility(View.GONE);
                    itemView.setOnClickListener(v -> {
                        // Tapping the row that is already selected toggles playback instead of
                        // selecting it again.
                        if (position == selectPosition) {
                            onClickPlayPause();
                            return;
                        }
                        if (onActionListener != null) {
                            onActionListener.onItemClick(position, currentEffect);
                        }
                        // Set before setSelectPosition triggers a rebind, so the newly selected
                        // row binds as playing and starts polling.
                        isPlaying = true;
                        setSelectPosition(position);
                    });

                    // A rebind first cancels any tick left over from this holder's previous row
                    // and resets the stall check.
                    removeHandleProgress();
                    lastUpdateTime = -1;
                    if (position == selectPosition) {
                        // The seek bar's range comes from the SDK's length, not the adapter's
                        // duration. Progress uses the same millisecond units.
                        int currentTime = VoiceChangeSDK.shared().getCurrentTimeSound();
                        seekBar.setMax(VoiceChangeSDK.shared().getLengthSound());
                        seekBar.setProgress(currentTime);

                        String timeFormat = CommonUtils.convertMillisecondsToMinForm(currentTime);
                        tvTime.setText(timeFormat);

                        groupPlay.setVisibility(View.VISIBLE);
                        ivPlay.setSelected(isPlaying);
                        if (isPlaying) {
                            updateTimePlayer();
                        } else {
                            removeHandleProgress();
                        }
                    } else {
                        ivPlay.setSelected(false);
                        groupPlay.setVisibility(View.GONE);
                        removeHandleProgress();
                    }

                    ivSave.setOnClickListener(v -> {
                        // Premium or already downloaded effects ignore the tap. Downloaded rows
                        // also have the button disabled below.
                        if (currentEffect.isPremium() || currentEffect.isDownloaded()) {
                            return;
                        }
                        if (MemoryUtils.isInsufficientStorageAvailable()) {
                            EffectAdapter.this.getBaseActivity().onError(R.string.out_of_memory);
                            return;
                        }
                        // Saving while playing clears isPlaying and rebinds all rows, which stops
                        // polling. If the player still reports position 0 or less, the save is
                        // refused with a wait message.
                        if (isPlaying) {
                            if (VoiceChangeSDK.shared().getCurrentTimeSound() <= 0) {
                                Toast.makeText(EffectAdapter.this.getBaseActivity(), R.string.wait_a_second, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            isPlaying = false;
                            notifyDataSetChanged();
                        }
                        if (onActionListener != null) {
                            onActionListener.onSave(position, currentEffect);
                        }
                    });

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Stops the ticks during a drag so they do not move the thumb under
                            // the finger.
                            removeHandleProgress();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            int seekTo = seekBar.getProgress();
                            // Seeks the player to where the thumb was dropped and shows that time
                            // at once. It then restarts polling, which continues only if the row
                            // is visible and playing.
                            VoiceChangeSDK.shared().seekTime(seekTo);

                            String timeFormat = CommonUtils.convertMillisecondsToMinForm(seekTo);
                            tvTime.setText(timeFormat);
                            updateTimePlayer();
                        }
                    });
                    ivPlay.setOnClickListener(v -> {
                        onClickPlayPause();
                    });
                }
            } else {
                // A non-premium row gets the same click, progress, save, seek and play setup as an
                // unlocked premium row.
                ivPremium.setVisibility(View.GONE);
                itemView.setOnClickListener(v -> {
                    if (position == selectPosition) {
                        onClickPlayPause();
                        return;
                    }
                    if (onActionListener != null) {
                        onActionListener.onItemClick(position, currentEffect);
                    }
                    isPlaying = true;
                    setSelectPosition(position);
                });

                removeHandleProgress();
                lastUpdateTime = -1;
                if (position == selectPosition) {
                    int currentTime = VoiceChangeSDK.shared().getCurrentTimeSound();
                    seekBar.setMax(VoiceChangeSDK.shared().getLengthSound());
                    seekBar.setProgress(currentTime);

                    String timeFormat = CommonUtils.convertMillisecondsToMinForm(currentTime);
                    tvTime.setText(timeFormat);

                    groupPlay.setVisibility(View.VISIBLE);
                    ivPlay.setSelected(isPlaying);
                    if (isPlaying) {
                        updateTimePlayer();
                    } else {
                        removeHandleProgress();
                    }
                } else {
                    ivPlay.setSelected(false);
                    groupPlay.setVisibility(View.GONE);
                    removeHandleProgress();
                }

                ivSave.setOnClickListener(v -> {
                    if (currentEffect.isPremium() || currentEffect.isDownloaded()) {
                        return;
                    }
                    if (MemoryUtils.isInsufficientStorageAvailable()) {
                        EffectAdapter.this.getBaseActivity().onError(R.string.out_of_memory);
                        return;
                    }
                    if (isPlaying) {
                        if (VoiceChangeSDK.shared().getCurrentTimeSound() <= 0) {
                            Toast.makeText(EffectAdapter.this.getBaseActivity(), R.string.wait_a_second, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isPlaying = false;
                        notifyDataSetChanged();
                    }
                    if (onActionListener != null) {
                        onActionListener.onSave(position, currentEffect);
                    }
                });

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        removeHandleProgress();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int seekTo = seekBar.getProgress();
                        VoiceChangeSDK.shared().seekTime(seekTo);

                        String timeFormat = CommonUtils.convertMillisecondsToMinForm(seekTo);
                        tvTime.setText(timeFormat);
                        updateTimePlayer();
                    }
                });
                ivPlay.setOnClickListener(v -> {
                    onClickPlayPause();
                });
            }

            // Runs for every row, locked or not: a downloaded effect disables save and hides the
            // premium badge.
            if (currentEffect.isDownloaded()) {
                ivSave.setEnabled(false);
                ivSave.setImageResource(R.drawable.ic_downloaded);
                ivPremium.setVisibility(View.GONE);
            } else {
                ivSave.setEnabled(true);
                ivSave.setImageResource(R.drawable.ic_save);
            }
        }

        /**
         * isPlaying becomes false only when pauseSound returns true, and true only when playSound
         * returns true. Resetting lastUpdateTime keeps the stall check from matching a stale
         * position. The rebind that follows restarts or stops polling for the selected row.
         */
        public void onClickPlayPause() {
            if (isPlaying) {
                lastUpdateTime = -1;
                isPlaying = !VoiceChangeSDK.shared().pauseSound();
            } else {
                isPlaying = VoiceChangeSDK.shared().playSound();
            }
            notifyDataSetChanged();
        }

        /**
         * A recycled holder drops the ticks and the player controls of the row it showed before.
         */
        @Override
        protected void clear() {
            removeHandleProgress();
            groupPlay.setVisibility(View.GONE);
        }

        /**
         * Removes only this holder's pending tick, and any exception is ignored.
         */
        public void removeHandleProgress() {
            try {
                handler.removeCallbacks(updateSeekBar);
            } catch (Exception e) {

            }
        }

        /**
         * Runs one progress tick and schedules the next while the row is visible and playing. A
         * rebind that finds the row playing starts the ticks again.
         */
        public void updateTimePlayer() {
            if (VoiceChangeSDK.shared() == null) return;
            removeHandleProgress();
            if (groupPlay.getVisibility() == View.VISIBLE && isPlaying) {
                int currentTime = VoiceChangeSDK.shared().getCurrentTimeSound();

                // A maximum of 0 or less means the length was not known at bind time, so it is
                // read again here.
                if (seekBar.getMax() <= 0) {
                    int duration = VoiceChangeSDK.shared().getLengthSound();
                    seekBar.setMax(duration);
                }
                // Position stuck near the end since the last tick: treat playback as finished and rewind
                if (seekBar.getMax() - currentTime < 200 && lastUpdateTime == currentTime && lastUpdateTime > 0) {
                    // Example: with a maximum of 30000 and two ticks in a row at 29900, 30000 -
                    // 29900 = 100 is under 200 and the position is unchanged. The row then pauses
                    // the player, rewinds it to 0 and rebinds as not playing.
                    lastUpdateTime = -1;
                    isPlaying = false;
                    VoiceChangeSDK.shared().pauseSound();
                    VoiceChangeSDK.shared().seekTime(0);
                    notifyDataSetChanged();
                } else {
                    // Otherwise this position is remembered for the next tick's stall check and
                    // shown.
                    lastUpdateTime = currentTime;

                    String timeFormat = CommonUtils.convertMillisecondsToMinForm(currentTime);
                    Log.d("Current time audio: " + timeFormat);
                    Log.d("Current time audio: " + currentTime);

                    tvTime.setText(timeFormat);
                    seekBar.setProgress(currentTime);
                }
                // Posted in both branches. After the finish branch, the next tick sees isPlaying
                // false and stops, unless a rebind cancels it first.
                handler.postDelayed(updateSeekBar, TIME_DELAY);
            }
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Rebinds every row, so the old selection hides its controls and the new one shows them. A
     * value of -1 hides them on all rows.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * onItemClick fires for a newly tapped row before it becomes selected. onSave fires from the
     * save button once the checks in onBind pass.
     */
    public interface OnActionListener {
        void onItemClick(int position, Effect effect);

        void onSave(int position, Effect effect);
    }
}
