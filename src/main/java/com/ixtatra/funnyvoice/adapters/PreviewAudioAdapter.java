/*
 * Lists recorded audio files and plays one at a time through a MediaPlayer that the owner
 * supplies. currentPlayingPos names the playing row, and paused is set by the owner. onBind shows
 * the Indicator in place of the duration only for the playing, unpaused row. Tapping a row toggles
 * it: setCurrentPlayingPos resets the player and rebinds all rows. For a valid index it then loads
 * and starts the file asynchronously, and it returns to -1 when playback completes or loading
 * fails. A long press hands the row's AudioModel to the listener.
 */
package com.ixtatra.funnyvoice.adapters;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.taishi.library.Indicator;
import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.common.BaseRecyclerViewAdapter;
import com.ixtatra.funnyvoice.common.BaseViewHolder;
import com.ixtatra.funnyvoice.obj.AudioModel;
import com.ixtatra.funnyvoice.utils.CommonUtils;

import java.io.IOException;

public class PreviewAudioAdapter extends BaseRecyclerViewAdapter<AudioModel> {
    /**
     * Index of the playing row, with -1 meaning none.
     */
    private int currentPlayingPos = -1;
    private MediaPlayer mediaPlayer;
    /**
     * Changes only what the rows show. The MediaPlayer is not paused or resumed here.
     */
    private boolean paused;
    private OnItemLongClickListener onItemLongClickListener;

    public PreviewAudioAdapter(@NonNull BaseActivity activity, MediaPlayer mediaPlayer) {
        super(activity);
        this.mediaPlayer = mediaPlayer;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PreviewAudioViewHolder(mInflater.inflate(R.layout.item_preview_audio, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        viewHolder.onBind(i);
    }

    public class PreviewAudioViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.tv_audio)
        TextView tvAudio;

        @BindView(R.id.img_playing)
        Indicator viewIndicator;

        public PreviewAudioViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            final AudioModel data = mDataList.get(position);
            tvTime.setText(CommonUtils.convertMillisecondsToMinForm(data.getaDuration()));
            tvAudio.setText(data.getaName());
            if (currentPlayingPos == position && !paused) {
                tvTime.setVisibility(View.INVISIBLE);
                viewIndicator.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                viewIndicator.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current row stops it even while paused. Tapping any other row
                    // replaces the current one.
                    if (currentPlayingPos == position) {
                        setCurrentPlayingPos(-1);
                    } else {
                        setCurrentPlayingPos(position);
                    }
                }
            });
            itemView.setOnLongClickListener(v -> {
                // Returning false when no listener is set leaves the long press unhandled.
                if (onItemLongClickListener == null) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(data);
                return true;
            });
        }

        @Override
        protected void clear() {

        }
    }

    /**
     * State is updated and rows are redrawn before loading, so the UI switches at once. reset
     * stops any current playback and returns the player to its idle state, where setDataSource is
     * allowed.
     */
    public void setCurrentPlayingPos(int pos) {
        currentPlayingPos = pos;
        mediaPlayer.reset();
        notifyDataSetChanged();
        // Out-of-range values, -1 included, only stop playback.
        if (pos < 0 || pos >= mDataList.size()) {
            return;
        }
        try {
            mediaPlayer.setDataSource(mDataList.get(pos).getaPath());
            mediaPlayer.prepareAsync();
            // onPrepared starts playback once prepareAsync has finished loading the file.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion clears the selection, which resets the player and redraws the
                    // rows.
                    setCurrentPlayingPos(-1);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened also clears the selection. This nested call returns
            // early because -1 is out of range.
            setCurrentPlayingPos(-1);
        }
    }

    /**
     * Only stores the flag and redraws the rows. It does not pause or resume the MediaPlayer.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        notifyDataSetChanged();
    }

    public boolean getPaused() {
        return paused;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AudioModel audio);
    }
}
