/*
 * Draws the player's controls in code. A cover image fills the frame, a round play button sits
 * centred and a full-screen button sits bottom right, in that z-order. The player pushes every
 * state change into onStateChanged, which sets visibilities and button labels. Clicks go back to
 * the player given by setPlayer, so setPlayer must be called before any click;
 * TextureVideoPlayer.setController does this.
 */
package com.garrato.core.textureplayer.ui.TencentUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrato.core.textureplayer.weight.TextureVideoPlayer;

/**
 * The controls over a TextureVideoPlayer: the cover picture until the video plays, a play / pause
 * button and, when asked for, a full-screen button while a video is loaded.
 */
public class TencentVideoPlayerController extends FrameLayout implements View.OnClickListener {

    private final ImageView mCover;
    private final TextView mPlay;
    private final TextView mFullScreen;
    /**
     * Fixed at construction; when false the full-screen button stays hidden in every state.
     */
    private final boolean mFullScreenEnabled;
    private TextureVideoPlayer mPlayer;

    public TencentVideoPlayerController(Context context, boolean fullScreenEnabled) {
        super(context);
        mFullScreenEnabled = fullScreenEnabled;
        // Turns dp into pixels; at density 3.0 the 64 dp button is 192 px and the 8 dp padding is
        // 24 px.
        float density = context.getResources().getDisplayMetrics().density;

        mCover = new ImageView(context);
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the buttons added later are drawn above it.
        addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPlay = new TextView(context);
        mPlay.setGravity(Gravity.CENTER);
        mPlay.setTextColor(Color.WHITE);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        // The ARGB alpha of 0x99 (153 of 255) gives a translucent black disc behind the label.
        round.setColor(0x99000000);
        mPlay.setBackground(round);
        int size = (int) (64 * density);
        addView(mPlay, new LayoutParams(size, size, Gravity.CENTER));
        mPlay.setOnClickListener(this);

        mFullScreen = new TextView(context);
        mFullScreen.setTextColor(Color.WHITE);
        mFullScreen.setBackgroundColor(0x99000000);
        int padding = (int) (8 * density);
        // Vertical padding is half the horizontal, e.g. 24 px by 12 px at density 3.0.
        mFullScreen.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mFullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        mFullScreen.setOnClickListener(this);
    }

    /**
     * The cover picture, shown until the video plays.
     */
    public ImageView imageView() {
        return mCover;
    }

    public void setPlayer(TextureVideoPlayer player) {
        mPlayer = player;
    }

    /**
     * Called by the player on each change of its state (TextureVideoPlayer.STATE_*).
     */
    public void onStateChanged(int state, boolean fullScreen) {
        // The cover shows in IDLE and PREPARING only, so it hides the black frame until playback
        // starts.
        mCover.setVisibility(state == TextureVideoPlayer.STATE_IDLE || state == TextureVideoPlayer.STATE_PREPARING
                ? VISIBLE : GONE);
        // Each label names the action a click will take: PLAYING shows pause, IDLE and PAUSED show
        // play, and PREPARING shows a loading text.
        if (state == TextureVideoPlayer.STATE_PREPARING) {
            mPlay.setText("加载中");
        } else if (state == TextureVideoPlayer.STATE_PLAYING) {
            mPlay.setText("暂停");
        } else {
            mPlay.setText("播放");
        }
        mFullScreen.setText(fullScreen ? "退出全屏" : "全屏");
        // Hidden in IDLE because there is no picture to enlarge yet.
        mFullScreen.setVisibility(mFullScreenEnabled && state != TextureVideoPlayer.STATE_IDLE ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mPlay) {
            // The player decides what this means from its own state; clicks during PREPARING do
            // nothing there.
            mPlayer.playOrPause();
        } else if (v == mFullScreen) {
            if (mPlayer.isFullScreen()) {
                mPlayer.exitFullScreen();
            } else {
                mPlayer.enterFullScreen();
            }
        }
    }
}
