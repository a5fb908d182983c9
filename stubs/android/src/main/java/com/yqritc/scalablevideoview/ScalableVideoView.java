// Stand-in for ScalableVideoView (com.yqritc:android-scalablevideoview), which no registry
// serves: a TextureView that plays a video through android.media.MediaPlayer and scales it, with
// the members the app calls.
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.RawRes;

import java.io.IOException;

/**
 * Plays one video: setRawData, then prepare, whose listener is told when playback can start. The
 * player is released when the view leaves the window.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    protected MediaPlayer mMediaPlayer;
    protected ScalableType mScalableType;
    private int mVideoWidth;
    private int mVideoHeight;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
        // Until the player draws a frame, what lies behind the view shows through.
        setOpaque(false);
    }

    public void setRawData(@RawRes int id) throws IOException {
        initializeMediaPlayer();
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + id);
        mMediaPlayer.setDataSource(getContext(), uri);
    }

    /**
     * Prepares the player in the background; listener is called once it is ready to start.
     */
    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException {
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    public void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    public void setScalableType(ScalableType scalableType) {
        mScalableType = scalableType;
        scaleVideo();
    }

    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            if (isAvailable()) {
                mMediaPlayer.setSurface(new Surface(getSurfaceTexture()));
            }
        } else {
            mMediaPlayer.reset();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        scaleVideo();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleVideo();
    }

    /**
     * The texture is stretched over the whole view; the transform undoes the stretch and applies
     * the scale the type asks for.
     */
    private void scaleVideo() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (mScalableType == null || mVideoWidth == 0 || mVideoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float widthRatio = (float) viewWidth / mVideoWidth;
        float heightRatio = (float) viewHeight / mVideoHeight;
        float scale;
        float pivotX;
        float pivotY;
        switch (mScalableType) {
            case CENTER_TOP_CROP:
                scale = Math.max(widthRatio, heightRatio);
                pivotX = viewWidth / 2f;
                pivotY = 0;
                break;
            case FIT_START:
                scale = Math.min(widthRatio, heightRatio);
                pivotX = 0;
                pivotY = 0;
                break;
            case CENTER_CROP:
            default:
                scale = Math.max(widthRatio, heightRatio);
                pivotX = viewWidth / 2f;
                pivotY = viewHeight / 2f;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight, pivotX, pivotY);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
