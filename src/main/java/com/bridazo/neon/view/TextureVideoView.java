package com.bridazo.neon.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a looping background video (a raw resource) on a TextureView. The player is prepared once
 * both the source and the surface are there; play() before that starts it when it is ready. A
 * video that cannot be played leaves the view empty.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "TextureVideoView";

    /**
     * DEFAULT fills the view, keeping the video's proportions and cutting off what overflows,
     * centred.
     */
    public enum ScaleType {
        DEFAULT
    }

    private ScaleType scaleType = ScaleType.DEFAULT;
    private Uri source;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private boolean isPrepared = false;
    private boolean isPlayRequested = false;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateTransform();
    }

    public void setDataSource(Uri uri) {
        release();
        source = uri;
        prepare();
    }

    public void play() {
        isPlayRequested = true;
        if (mediaPlayer == null) {
            prepare();
        } else if (isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        isPlayRequested = false;
        if (isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Releases the player; a later play() prepares the video again from the start.
     */
    public void stop() {
        isPlayRequested = false;
        release();
    }

    private void prepare() {
        if (source == null || surface == null || mediaPlayer != null) return;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(getContext(), source);
            player.setSurface(surface);
            player.setLooping(true);
            player.setOnPreparedListener(mp -> {
                isPrepared = true;
                updateTransform();
                if (isPlayRequested) mp.start();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                Log.w(TAG, "Cannot play " + source + ": " + what + "/" + extra);
                release();
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Cannot play " + source, e);
            release();
        }
    }

    private void release() {
        isPrepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Log.w(TAG, "Cannot release the player", e);
            }
            mediaPlayer = null;
        }
    }

    private void updateTransform() {
        if (!isPrepared || getWidth() == 0 || getHeight() == 0) return;
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0) return;
        // The texture is stretched to the view first; this scales it back to the video's
        // proportions, enlarged until both sides cover the view.
        float scaleX = (float) videoWidth / getWidth();
        float scaleY = (float) videoHeight / getHeight();
        float cover = Math.max(1f / scaleX, 1f / scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX * cover, scaleY * cover, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
