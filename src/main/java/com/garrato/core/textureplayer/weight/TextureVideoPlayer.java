/*
 * Plays a video URL through MediaPlayer on a TextureView and drives the controller through the
 * states IDLE → PREPARING → PLAYING ⇄ PAUSED, returning to IDLE on release. start registers with
 * TextureVideoPlayerManager, creates the player and a new TextureView, and waits for that view's
 * surface before setting the source and preparing asynchronously. Completion, errors and setup
 * failures all call release. Full screen moves mContainer between this view and the activity's
 * content view. The kept SurfaceTexture lets playback survive the re-attach this move causes.
 */
package com.garrato.core.textureplayer.weight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrato.core.textureplayer.ui.TencentUi.TencentVideoPlayerController;

/**
 * Plays the video at a URL with Android's MediaPlayer on a TextureView, under a controller (cover and
 * buttons). In full screen the picture and the controller move over the whole activity content.
 */
public class TextureVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Passed to the controller in onStateChanged; PAUSED shows the play label, like IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /** Holds the picture and the controller; it is what moves to full screen and back. */
    private final FrameLayout mContainer;
    private TencentVideoPlayerController mController;
    private String mUrl;
    private int mState = STATE_IDLE;
    private boolean mFullScreen;
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    /** Kept while playing, so the picture survives the TextureView being moved to full screen. */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * mContainer is the only direct child of this view, so moving it empties or refills the inline
     * frame.
     */
    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(TencentVideoPlayerController controller) {
        if (mController != null) {
            // Only one controller is in the container at a time.
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.setPlayer(this);
        // Pushes the current state at once, so a controller set during playback shows the right
        // labels straight away.
        mController.onStateChanged(mState, mFullScreen);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TencentVideoPlayerController getController() {
        return mController;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Starts from idle, pauses while playing and goes on when paused.
     */
    public void playOrPause() {
        // In PREPARING none of the branches match, so clicks while loading are ignored.
        if (mState == STATE_IDLE) {
            start();
        } else if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    private void start() {
        // The manager first releases any other current player, so only one video plays at a time.
        TextureVideoPlayerManager.getInstance().setCurrent(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs once prepareAsync has finished.
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // A new TextureView for each start; the data source is set only once its surface exists,
        // in onSurfaceTextureAvailable.
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 keeps the video beneath the controller, whatever order the views were added in.
        mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER));
        setState(STATE_PREPARING);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A non-null texture means playback is already wired to it. After the move to or from full
        // screen the view gets a new texture, and setting the old one back keeps the MediaPlayer
        // drawing into mSurface.
        if (mSurfaceTexture != null) {
            // Moved to or from full screen: keep showing the same picture.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
            return;
        }
        mSurfaceTexture = surfaceTexture;
        // Any failure here, such as a bad URL or a player in the wrong state, ends in release and
        // back to IDLE.
        try {
            mMediaPlayer.setDataSource(mUrl);
            mSurface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // While playing the texture is kept for the next TextureView attach.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Stops playing, frees the MediaPlayer and shows the cover again.
     */
    public void release() {
        // Brings the container back into this view first, so teardown always leaves the inline
        // layout.
        if (mFullScreen) {
            exitFullScreen();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        // The Surface is released before the SurfaceTexture it was created from.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // The controller then shows the cover and the play label again.
        setState(STATE_IDLE);
    }

    public void enterFullScreen() {
        ViewGroup content = activity().findViewById(android.R.id.content);
        // A view can have only one parent, so it must leave this view before the content view can
        // take it.
        removeView(mContainer);
        // Added last, so it covers everything else in the activity's content.
        content.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = true;
        // Re-sends the unchanged state so the controller switches the full-screen label.
        setState(mState);
    }

    public void exitFullScreen() {
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        setState(mState);
    }

    private void setState(int state) {
        // All state changes pass through here, so the controller stays in step; a null controller
        // is tolerated.
        mState = state;
        if (mController != null) {
            mController.onStateChanged(state, mFullScreen);
        }
    }

    private Activity activity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper around the activity, until the
        // activity itself is reached.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
