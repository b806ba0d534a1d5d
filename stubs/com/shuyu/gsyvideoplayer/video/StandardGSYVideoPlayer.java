// Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer / io.github.carguo:gsyvideoplayer, not served
// by the registry): a video view that plays a file, content or http source with Android's
// MediaPlayer on a TextureView, with a top bar (back button, title) and a bottom bar (start/pause
// button, position, seek bar, duration, full-screen button). States: 0 normal, 1 preparing,
// 2 playing, 5 paused, 6 completed, 7 error. With touch widgets on, a tap shows or hides the bars and
// a horizontal drag seeks.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private final TextureView textureView;
    private final LinearLayout topContainer;
    private final LinearLayout bottomContainer;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView startButton;
    private final TextView currentTimeView;
    private final SeekBar progressBar;
    private final TextView totalTimeView;
    private final ImageView fullscreenButton;
    private final PlayPauseDrawable startDrawable;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String url;
    private long seekOnStart = -1;
    private int currentState = CURRENT_STATE_NORMAL;
    private boolean touchWidget = true;
    private VideoAllCallBack videoAllCallBack;
    private float downX;
    private boolean dragging;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
                showProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, 300);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        int bar = dp(48);
        topContainer = new LinearLayout(context);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageDrawable(new BackDrawable(dp(2)));
        backButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        topContainer.addView(backButton, new LinearLayout.LayoutParams(bar, bar));
        titleTextView = newText(context, 16);
        topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x66000000);
        startButton = new ImageView(context);
        startDrawable = new PlayPauseDrawable();
        startButton.setImageDrawable(startDrawable);
        startButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        bottomContainer.addView(startButton, new LinearLayout.LayoutParams(bar, bar));
        currentTimeView = newText(context, 12);
        bottomContainer.addView(currentTimeView);
        progressBar = new SeekBar(context);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeView = newText(context, 12);
        bottomContainer.addView(totalTimeView);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageDrawable(new FullscreenDrawable(dp(2)));
        fullscreenButton.setPadding(dp(14), dp(14), dp(14), dp(14));
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(bar, bar));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));
        showProgress(0, 0);

        startButton.setOnClickListener(v -> {
            if (currentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onVideoResume(false);
            } else {
                startPlayLogic();
            }
        });
        fullscreenButton.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null && isPrepared()) {
                    mediaPlayer.seekTo(progress);
                    showProgress(progress, mediaPlayer.getDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Sets the source and title; playback starts with startPlayLogic(). */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        release();
        GSYVideoManager.register(this);
        mediaPlayer = new MediaPlayer();
        setState(CURRENT_STATE_PREPAREING);
        try {
            if (url.startsWith("/")) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setOnPreparedListener(mp -> {
                if (seekOnStart > 0) {
                    mp.seekTo((int) seekOnStart);
                    seekOnStart = -1;
                }
                mp.start();
                setState(CURRENT_STATE_PLAYING);
                if (videoAllCallBack != null) videoAllCallBack.onPrepared(url, titleTextView.getText());
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                setState(CURRENT_STATE_AUTO_COMPLETE);
                showProgress(mp.getDuration(), mp.getDuration());
                if (videoAllCallBack != null) videoAllCallBack.onAutoComplete(url, titleTextView.getText());
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onError();
                return true;
            });
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> fitVideo(width, height));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError();
        }
    }

    public void onVideoPause() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes a paused video; with seek, from the position given to setSeekOnStart. */
    public void onVideoResume(boolean seek) {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PAUSE) {
            if (seek && seekOnStart > 0) {
                mediaPlayer.seekTo((int) seekOnStart);
                seekOnStart = -1;
            }
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** The position in milliseconds at which the next start begins. */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /** The position in milliseconds while playing or paused, else 0. */
    public long getCurrentPositionWhenPlaying() {
        if (mediaPlayer != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.touchWidget = isTouchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    /** Stops and frees the MediaPlayer; the player goes back to the normal state. */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException ignored) {
                // a player in the error state only needs releasing
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        GSYVideoManager.unregister(this);
        setState(CURRENT_STATE_NORMAL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchWidget) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > dp(16)) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && mediaPlayer != null && isPrepared() && getWidth() > 0) {
                    int duration = mediaPlayer.getDuration();
                    int target = (int) (mediaPlayer.getCurrentPosition() + (event.getX() - downX) / getWidth() * duration);
                    target = Math.max(0, Math.min(duration, target));
                    mediaPlayer.seekTo(target);
                    showProgress(target, duration);
                } else if (!dragging) {
                    int visibility = topContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
                    topContainer.setVisibility(visibility);
                    bottomContainer.setVisibility(visibility);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private boolean isPrepared() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_AUTO_COMPLETE;
    }

    private void onError() {
        setState(CURRENT_STATE_ERROR);
        if (videoAllCallBack != null) videoAllCallBack.onPlayError(url, titleTextView.getText());
    }

    private void setState(int state) {
        currentState = state;
        startDrawable.setPlaying(state == CURRENT_STATE_PLAYING);
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTask);
        }
    }

    private void showProgress(int position, int duration) {
        progressBar.setMax(Math.max(duration, 0));
        progressBar.setProgress(Math.max(position, 0));
        currentTimeView.setText(formatTime(position));
        totalTimeView.setText(formatTime(duration));
    }

    /** Scales the texture so the video keeps its aspect ratio inside the view. */
    private void fitVideo(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        textureView.setLayoutParams(params);
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private TextView newText(Context context, float sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setSingleLine();
        view.setPadding(dp(4), 0, dp(4), 0);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** White line icons drawn on the bars. */
    private abstract static class IconDrawable extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();

        IconDrawable(float stroke) {
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    private static final class PlayPauseDrawable extends IconDrawable {
        private boolean playing;

        PlayPauseDrawable() {
            super(0);
            paint.setStyle(Paint.Style.FILL);
        }

        void setPlaying(boolean playing) {
            this.playing = playing;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            path.reset();
            if (playing) {
                float w = b.width() / 3f;
                canvas.drawRect(b.left + w * 0.5f, b.top, b.left + w * 1.25f, b.bottom, paint);
                canvas.drawRect(b.right - w * 1.25f, b.top, b.right - w * 0.5f, b.bottom, paint);
            } else {
                path.moveTo(b.left + b.width() * 0.2f, b.top);
                path.lineTo(b.right, b.exactCenterY());
                path.lineTo(b.left + b.width() * 0.2f, b.bottom);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    private static final class BackDrawable extends IconDrawable {
        BackDrawable(float stroke) {
            super(stroke);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            path.reset();
            path.moveTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.15f);
            path.lineTo(b.left + b.width() * 0.3f, b.exactCenterY());
            path.lineTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.85f);
            canvas.drawPath(path, paint);
        }
    }

    private static final class FullscreenDrawable extends IconDrawable {
        FullscreenDrawable(float stroke) {
            super(stroke);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float c = b.width() * 0.35f;
            path.reset();
            path.moveTo(b.left, b.top + c);
            path.lineTo(b.left, b.top);
            path.lineTo(b.left + c, b.top);
            path.moveTo(b.right - c, b.bottom);
            path.lineTo(b.right, b.bottom);
            path.lineTo(b.right, b.bottom - c);
            canvas.drawPath(path, paint);
        }
    }
}
