package com.garrato.core.textureplayer.weight;

/**
 * Holds the player that plays now, so that starting another one, leaving the page or Back can stop
 * it or take it out of full screen.
 */
public class TextureVideoPlayerManager {

    private static final TextureVideoPlayerManager INSTANCE = new TextureVideoPlayerManager();

    private TextureVideoPlayer mCurrent;

    public static TextureVideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes player the current one; a different current player is released first.
     */
    void setCurrent(TextureVideoPlayer player) {
        if (mCurrent != null && mCurrent != player) {
            mCurrent.release();
        }
        mCurrent = player;
    }

    /**
     * Stops the current player and frees its MediaPlayer.
     */
    public void release() {
        if (mCurrent != null) {
            mCurrent.release();
            mCurrent = null;
        }
    }

    /**
     * Takes the current player out of full screen; false when none is in full screen (Back goes on).
     */
    public boolean exitToNormal() {
        if (mCurrent != null && mCurrent.isFullScreen()) {
            mCurrent.exitFullScreen();
            return true;
        }
        return false;
    }
}
