/*
 * Wraps a VideoView with a cover image, a bottom bar holding a 0–100 seek bar and the total time,
 * and tap-to-toggle playback. start and pause move a small state machine. Every change goes
 * through setState, which informs the listener and hides the bottom bar only while playing. While
 * playing, progressTask re-posts itself to move the bar, and user drags map the bar back to a
 * video position. setUp must give a non-empty URL before start does anything.
 */
package com.beldarix.aladinapp.widget.CustomMedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

/**
 * 视频播放器 (Android 的 VideoView): 封面、进度条、总时长, 点击播放或暂停, 状态回调给 VodStateListener
 */
public class MyVodPlayer extends FrameLayout {

    /** 播放状态: 0 未开始, 1 准备中, 3 播放中, 5 暂停, 6 播完, 7 出错 */
    public interface VodStateListener {
        /**
         * The optional callbacks have empty defaults, and only bottomLayoutState must be
         * implemented.
         */
        default void onVodState(int state) {
        }

        default void onProgress(int progress, long position, long duration) {
        }

        default void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        void bottomLayoutState(int visibility);
    }

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    private final VideoView videoView;
    public final ImageView thumbImageView;
    public final SeekBar progressBar;
    public final View fullscreenButton;
    public final View topContainer;
    private final TextView total;
    private final LinearLayout bottomContainer;
    /**
     * Bound to the main looper, so progress updates touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VodStateListener listener;
    private boolean isVideoPlay;
    private int state = STATE_NORMAL;
    private String url = "";

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (duration > 0) {
                // Percent played in integer math: 45000 ms of 120000 ms gives 37. Multiplying
                // first keeps the precision, and nothing updates until a duration is known.
                int progress = position * 100 / duration;
                progressBar.setProgress(progress);
                if (listener != null) {
                    listener.onProgress(progress, position, duration);
                }
            }
            // Re-posts every 300 ms only while playing, so pause, completion, error or release end
            // the loop.
            if (state == STATE_PLAYING) {
                handler.postDelayed(this, 300);
            }
        }
    };

    public MyVodPlayer(Context context) {
        this(context, null);
    }

    public MyVodPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topContainer = new View(context);
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        total = new TextView(context);
        total.setTextColor(0xffffffff);
        bottomContainer.addView(total);
        fullscreenButton = new View(context);
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(0, 0));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        videoView.setOnPreparedListener(mp -> {
            // Looping is on, so the clip restarts instead of ending. The cover is hidden and the
            // progress loop begins only once the player is prepared.
            mp.setLooping(true);
            total.setText(time(mp.getDuration()));
            thumbImageView.setVisibility(GONE);
            setState(STATE_PLAYING);
            handler.post(progressTask);
        });
        videoView.setOnCompletionListener(mp -> setState(STATE_COMPLETE));
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && videoView.getDuration() > 0) {
                    // Only user drags seek, so the bar's own updates don't feed back into seekTo.
                    // Dragging to 50 on a 120000 ms video seeks to 60000 ms.
                    videoView.seekTo(videoView.getDuration() * progress / 100);
                }
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setOnClickListener(v -> {
            if (state == STATE_PLAYING) {
                pause();
            } else {
                start();
            }
        });
    }

    private static String time(long millis) {
        long seconds = millis / 1000;
        // Minutes are not split into hours, so 3725000 ms shows "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onVodState(state);
            listener.bottomLayoutState(state == STATE_PLAYING ? GONE : VISIBLE);
        }
    }

    public int getState() {
        return state;
    }

    public TextView getTotal() {
        return total;
    }

    /**
     * @param mode 播放方式 (本应用都是 2: 列表中播放)
     */
    public void setUp(String url, String title, int mode) {
        // A null URL is kept as empty, which makes start do nothing. The cover shows again for the
        // new clip.
        this.url = url == null ? "" : url;
        thumbImageView.setVisibility(VISIBLE);
        setState(STATE_NORMAL);
    }

    public void setIsVideoPlay(boolean isVideoPlay) {
        this.isVideoPlay = isVideoPlay;
    }

    public void setVodStateListener(VodStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (url.isEmpty()) {
            return;
        }
        // Resuming keeps the loaded video. Any other state reloads the URL, and PLAYING is set
        // only in onPrepared.
        if (state == STATE_PAUSE) {
            videoView.start();
            setState(STATE_PLAYING);
            handler.post(progressTask);
            return;
        }
        setState(STATE_PREPARING);
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            videoView.pause();
            setState(STATE_PAUSE);
        }
    }

    public void release() {
        // Removes the pending progress task before stopping, so it can't run against a stopped
        // player.
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
        setState(STATE_NORMAL);
    }
}
