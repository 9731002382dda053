/*
 * Shows one image file in a pannable, pinch-zoomable view, choosing to decode the whole image
 * (downsampled to a byte budget), to decode only the visible region of a large JPEG or PNG, or to
 * play GIF frames. A path arrives in acceptFile, which frees the previous image, picks a mode and,
 * once the view has a size, builds the image-to-screen matrix in resetTransform. Touches pass
 * through the instance from DirectionDispatcher.getInstance(); those left to this view reach
 * consumeEvent, which pans or scales the matrix before updateBitmap recomputes the source and
 * destination rectangles that dispatchDraw paints. Optional timers ease the scale back into range
 * and carry a pan on with decaying inertia, and the edge flags set while translating answer
 * canMove.
 */
package com.prilevex.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prilevex.StorageSize;
import com.prilevex.TimeSpan;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.IHandleTwoTouches;
import com.prilevex.eventing.MoveDirection;
import com.prilevex.imaging.AnimationImage;
import com.prilevex.imaging.GifDecoder;
import com.prilevex.timer.RangeTimer;
import com.prilevex.timer.RangeTimerListener;
import com.prilevex.timer.TickTimer;
import com.prilevex.tools.StringHelper;

import java.io.IOException;

/**
 * acceptFile is the FileSource.Listener callback; initialize registers this view as the listener
 * of its own FileSource.
 */
public class ImagePreview extends FrameLayout implements FileSource.Listener, IHandleOneTouch, IHandleTwoTouches, IZoomableView {

    /**
     * Gesture state for the current touch sequence, chosen on the first ACTION_MOVE by pointer
     * count and cleared by resetState.
     */
    private boolean isMoving, isScaling;
    /**
     * Fling direction in radians, turned into x and y components with cos and sin on each inertia
     * tick.
     */
    private double inertiaAngle;
    /**
     * A touchX1 of -1 means no move sample yet. thresholdScale is the scale at or above which
     * partial mode decodes only the visible region. inertiaSpeed shrinks by a factor of 0.9 on
     * each inertia tick.
     */
    private float touchX1 = -1, touchX2 = -1, touchY1 = -1, touchY2 = -1, previousScale, currentScale, thresholdScale, minScale, maxScale, inertiaSpeed;
    /**
     * frameIndex is the GIF frame to draw, or -1 when there is none. gifPlaySessionId goes up with
     * each animated GIF that is loaded.
     */
    private int mode = MODE_NONE, imageWidth, imageHeight, frameIndex, gifPlaySessionId;
    private String filePath;
    /**
     * Maps image pixels (0..imageWidth, 0..imageHeight) to view coordinates and holds all pan and
     * zoom state.
     */
    private Matrix imageToScreenMatrix;
    /**
     * The full image (maybe downsampled), a decoded region in partial mode, or the current GIF
     * frame's image.
     */
    private Bitmap bitmap;
    /**
     * Reused for every full and region decode; inSampleSize is set again before each one.
     */
    private BitmapFactory.Options options;
    /**
     * screenRect is the image's bounds on screen, sourcePercentRect the visible part as fractions
     * 0..1 of the image, destRect the visible part in view coordinates; all are null until
     * resetTransform first runs.
     */
    private RectF screenRect, sourcePercentRect, destRect;
    private Rect sourceRect;
    /**
     * Byte budget for a decoded bitmap; defaults to 10 MB in initialize.
     */
    private StorageSize maxImageSize;
    private FileSource source;
    private BitmapRegionDecoder decoder;
    private AnimationImage gifImage;
    private Runnable scheduleNextFrameRunnable;
    /**
     * Non-null only while overshoot is enabled.
     */
    private RangeTimer scaleTimer;
    private boolean isScaleOvershootable, hasInertia, fitImage, playGif;
    /**
     * The profiler and moveTimer are non-null only while inertia is enabled.
     */
    private MotionProfiler motionProfiler;
    private TickTimer moveTimer;
    /**
     * Each flag is true when the image's edge on that side is at or inside the view; canMove reads
     * them.
     */
    private boolean hitLeftBound, hitRightBound, hitUpperBound, hitLowerBound;

    public ImagePreview(Context context) {
        super(context);
        initialize();
    }

    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Upper limit for currentScale; with overshoot on, a pinch may pass it by 10% before
     * animateScale eases back.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Read only in acceptFile, so it must be set before the file arrives to affect that file.
     */
    public void setPlayGif(boolean playGif) {
        this.playGif = playGif;
    }

    /**
     * Read in acceptFile and getSampleSize, so a change affects later decodes only.
     */
    public void setMaxImageSize(StorageSize maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public FileSource getSource() {
        return this.source;
    }

    /**
     * When false, an image smaller than the view in both dimensions shows at scale 1; when true,
     * it is enlarged to fit.
     */
    public void setFitImage(boolean fitImage) {
        this.fitImage = fitImage;
    }

    public void setScaleOvershootable(boolean isScaleOvershootable) {
        this.isScaleOvershootable = isScaleOvershootable;
        if (isScaleOvershootable) {
            scaleTimer = new RangeTimer();
            // Each tick's value is applied as the new absolute scale.
            scaleTimer.setListener(new RangeTimerListener() {
                @Override
                public void onTick(RangeTimer sender, float value, boolean isFinished) {
                    onScaleTimerTick(value);
                }
            });
        } else {
            scaleTimer = null;
        }
    }

    public void setHasInertia(boolean hasInertia) {
        this.hasInertia = hasInertia;
        if (hasInertia) {
            motionProfiler = new MotionProfiler();
            // Ticks every 0.02 s, moving the image a step along the fling.
            moveTimer = new TickTimer(TimeSpan.fromSeconds(0.02f), new Runnable() {
                @Override
                public void run() {
                    onInertiaTimerTick();
                }
            });
        } else {
            motionProfiler = null;
            moveTimer = null;
        }
    }

    @Override
    public void acceptFile(String filePath) {
        // The same path delivered again does nothing, so the image is not decoded twice; a null or
        // empty path only frees the current image.
        if (!StringHelper.equals(this.filePath, filePath)) {
            recycle();

            this.filePath = filePath;
            if (!StringHelper.isNullOrEmpty(filePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header dimensions; no pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                // Each pixel uses 4 bytes.
                boolean needPartialDecode = (long) imageWidth * imageHeight * 4 > maxImageSize.getSize();

                // Region decoding is used only for paths ending in .jpg or .png; other oversized
                // files fall through to the branches below. If newInstance throws, mode stays
                // MODE_NONE and nothing is shown.
                if (needPartialDecode && (filePath.endsWith(".jpg") || filePath.endsWith(".png"))) {
                    try {
                        decoder = BitmapRegionDecoder.newInstance(filePath, false);
                        mode = MODE_PARTIAL;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (filePath.endsWith(".gif") && playGif) {
                    gifImage = new AnimationImage();
                    gifImage.decodeGif(filePath);
                    // Bumping the id makes runnables captured for an earlier GIF stop
                    // rescheduling.
                    ++gifPlaySessionId;
                    if (gifImage.getFrames().size() > 0) {
                        frameIndex = 0;
                        mode = MODE_TOTAL;
                        final int finalGifPlaySessionId = gifPlaySessionId;
                        // Runnables of an earlier session stop rescheduling once the session id changes.
                        scheduleNextFrameRunnable = new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                                if (gifImage != null && finalGifPlaySessionId == gifPlaySessionId) {
                                    // Shows frameIndex now, waits that frame's delay (at least 90)
                                    // and then advances; with 3 frames the order is 0, 1, 2, 0.
                                    postDelayed(scheduleNextFrameRunnable, Math.max(gifImage.getFrames().get(frameIndex).delay, 90));
                                    frameIndex = (frameIndex + 1) % gifImage.getFrames().size();
                                }
                            }
                        };
                        // Posting runs the first frame through the message queue instead of
                        // waiting for a delay.
                        post(scheduleNextFrameRunnable);
                    } else {
                        frameIndex = -1;
                        mode = MODE_NONE;
                    }
                } else if (filePath.endsWith(".gif")) {
                    GifDecoder decoder = new GifDecoder();
                    decoder.setDecodeFirstFrame(true);
                    decoder.read(filePath);
                    if (decoder.getFrameCount() > 0) {
                        bitmap = decoder.getFrame(0);
                        mode = MODE_TOTAL;
                    }
                } else {
                    // Reuses the bounds options for the real decode, downsampled so the pixels fit
                    // the budget.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = getSampleSize(imageWidth, imageHeight);
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                    if (bitmap != null) {
                        mode = MODE_TOTAL;
                    }
                }

                // If the view has no size yet, the onLayout call with changed set runs
                // resetTransform later.
                if (mode != MODE_NONE && getWidth() > 0 && getHeight() > 0) {
                    resetTransform();
                    invalidate();
                }
            }
        }
    }

    /**
     * Frees the decoder, the bitmap and the GIF frames. A nulled gifImage also stops a pending
     * frame runnable from rescheduling itself.
     */
    public void recycle() {
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        frameIndex = -1;
        if (gifImage != null) {
            gifImage.recycle();
            gifImage = null;
        }
        mode = MODE_NONE;
    }

    private boolean isImageValid() {
        return mode != MODE_NONE;
    }

    /**
     * Overshoot and inertia stay off until their setters are called.
     */
    private void initialize() {
        options = new BitmapFactory.Options();
        imageToScreenMatrix = new Matrix();
        maxScale = 10;
        maxImageSize = new StorageSize(10.0, StorageSize.Unit.MB);
        source = new FileSource();
        source.setListener(this);
    }

    /**
     * Fits the image to the view and centers it. For a 4000x3000 image in a 1000x1000 view the
     * scale is min(0.25, 0.333) = 0.25, the offset is ((1000 - 1000) / 2, (1000 - 750) / 2) = (0,
     * 125), and minScale becomes 0.25.
     */
    private void resetTransform() {
        float targetScale;
        if (mode == MODE_PARTIAL && decoder == null) {
            targetScale = 1;
        } else if (!fitImage && imageWidth < getWidth() && imageHeight < getHeight()) {
            targetScale = 1;
        } else {
            targetScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        }

        previousScale = targetScale;
        currentScale = targetScale;
        minScale = targetScale;
        // At least 1, so region decoding starts only once the image is shown at native pixel size
        // or larger.
        thresholdScale = Math.max(1, targetScale);
        // Fresh rectangles each reset; dispatchDraw checks sourceRect for null because these do
        // not exist before the first reset.
        screenRect = new RectF();
        sourcePercentRect = new RectF();
        sourceRect = new Rect();
        destRect = new RectF();
        imageToScreenMatrix.reset();
        imageToScreenMatrix.postScale(targetScale, targetScale);
        imageToScreenMatrix.postTranslate((getWidth() - imageWidth * targetScale) / 2, (getHeight() - imageHeight * targetScale) / 2);
        updateBitmap();
        // Marks the horizontal edges as hit so canMove reports no horizontal room until a
        // translation recomputes them; the vertical flags keep their old values.
        hitLeftBound = true;
        hitRightBound = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;
        // With no limit from the parent the view asks for the image's own size, or 0 when no image
        // is loaded.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = isImageValid() ? imageWidth : 0;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else { // MeasureSpec.AT_MOST
            width = Math.min(widthSize, isImageValid() ? imageWidth : 0);
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = isImageValid() ? imageHeight : 0;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else { // MeasureSpec.AT_MOST
            height = Math.min(heightSize, isImageValid() ? imageHeight : 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Any change in bounds rebuilds the fitted transform and drops the current zoom and pan.
        if (changed) {
            resetTransform();
        }
    }

    private int getSampleSize(int width, int height) {
        // To save memory.
        return Math.max(1, (int) Math.ceil(Math.sqrt((float) width * height * 4 / maxImageSize.getSize())));
    }

    /**
     * Works out which part of the image is visible and where it lands. Image 4000x3000 at scale
     * 0.5, shifted (-500, -250), in a 1000x1000 view gives screenRect (-500, -250, 1500, 1250),
     * fractions (0.25, 0.167, 0.75, 0.833) and destRect (0, 0, 1000, 1000).
     */
    private void updateBitmap() {
        // Get the rect on screen.
        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = imageWidth;
        screenRect.bottom = imageHeight;
        imageToScreenMatrix.mapRect(screenRect);

        // Get source rect (relative percent).
        sourcePercentRect.left = Math.max(0, -screenRect.left / screenRect.width());
        sourcePercentRect.top = Math.max(0, -screenRect.top / screenRect.height());
        sourcePercentRect.right = Math.min(1, (-screenRect.left + (float) getWidth()) / screenRect.width());
        sourcePercentRect.bottom = Math.min(1, (-screenRect.top + (float) getHeight()) / screenRect.height());

        // The intersection with bitmap and rect.
        destRect.left = Math.max(0, screenRect.left);
        destRect.top = Math.max(0, screenRect.top);
        destRect.right = Math.min(getWidth(), screenRect.right);
        destRect.bottom = Math.min(getHeight(), screenRect.bottom);

        if (gifImage != null && frameIndex >= 0) {
            // Get current frame of the gif.
            bitmap = gifImage.getFrames().get(frameIndex).image;
        }

        if (mode == MODE_PARTIAL) {
            // Dropping below the threshold discards the region bitmap so the whole downsampled
            // image is decoded again below.
            if (previousScale >= thresholdScale && currentScale < thresholdScale) {
                bitmap.recycle();
                bitmap = null;
            }
            // In partial mode bitmap starts out null after acceptFile, so the first call takes the
            // else branch and decodes the whole downsampled image; a region decode needs that
            // bitmap in place.
            boolean needDecodePartial = bitmap != null && currentScale >= thresholdScale;
            previousScale = currentScale;
            if (needDecodePartial) {
                // Get the proper resolution.
                options.inSampleSize = getSampleSize((int) (sourcePercentRect.width() * imageWidth), (int) (sourcePercentRect.height() * imageHeight));
                bitmap = decoder.decodeRegion(new Rect((int) (sourcePercentRect.left * imageWidth), (int) (sourcePercentRect.top * imageHeight),
                        (int) (sourcePercentRect.right * imageWidth), (int) (sourcePercentRect.bottom * imageHeight)), options);
                // The region bitmap holds exactly the visible area, so all of it is the source.
                sourceRect.left = 0;
                sourceRect.top = 0;
                sourceRect.right = bitmap.getWidth();
                sourceRect.bottom = bitmap.getHeight();
            } else {
                if (bitmap == null) {
                    options.inSampleSize = getSampleSize(imageWidth, imageHeight);
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                }
                updateSourceRect();
            }
        } else {
            updateSourceRect();
        }
    }

    /**
     * Scales the fractions to the bitmap's own size, so it works at any sample size: a 0.25
     * fraction of a 1334-pixel-wide bitmap starts at x = 333.
     */
    private void updateSourceRect() {
        if (bitmap != null) {
            sourceRect.left = (int) (sourcePercentRect.left * bitmap.getWidth());
            sourceRect.top = (int) (sourcePercentRect.top * bitmap.getHeight());
            sourceRect.right = (int) (sourcePercentRect.right * bitmap.getWidth());
            sourceRect.bottom = (int) (sourcePercentRect.bottom * bitmap.getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no image the children are drawn; otherwise only the bitmap is drawn, stretched from
        // sourceRect into destRect.
        if (!isImageValid()) {
            super.dispatchDraw(canvas);
        } else {
            if (gifImage != null) {
                // Picks the frame here so each invalidate from the GIF runnable paints the current
                // frameIndex.
                bitmap = gifImage.getFrames().get(frameIndex).image;
            }
            if (bitmap != null && sourceRect != null) {
                canvas.drawBitmap(bitmap, sourceRect, destRect, null);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new touch stops an inertia glide at once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hasInertia && moveTimer.isRunning()) {
            moveTimer.stop();
        }
        // Multi-touch events are always intercepted so a pinch reaches this view; one-finger
        // events are left to the dispatcher's decision.
        return ev.getPointerCount() == 1 ? DirectionDispatcher.getInstance().onInterceptTouchEvent(this, ev) : true;
    }

    /**
     * The getDecision and isProperDirection methods accept every event and direction, leaving the
     * choice to canMove's edge flags.
     */
    @Override
    public DispatchDecision getDecision(MotionEvent ev) {
        return DispatchDecision.Accept;
    }

    @Override
    public DispatchDecision getDecision(MotionEvent ev, MoveDirection movingState, int consecutiveMoveX, int consecutiveMoveY) {
        return DispatchDecision.Accept;
    }

    @Override
    public boolean isProperDirection(MoveDirection movingState) {
        return true;
    }

    @Override
    public void onLose() {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        boolean rntValue;
        // Only results other than the two fixed return codes are handled here as gesture input.
        int returnAction = DirectionDispatcher.getInstance().onTouchEvent(this, ev);
        if (returnAction == DirectionDispatcher.ONTOUCH_RETURN_TRUE) {
            rntValue = true;
        } else if (returnAction == DirectionDispatcher.ONTOUCH_RETURN_FALSE) {
            rntValue = false;
        } else {
            consumeEvent(ev);
            rntValue = true;
        }
        return rntValue;
    }

    /**
     * ACTION_DOWN is not handled; the first ACTION_MOVE records the starting point through the -1
     * sentinel instead.
     */
    private void consumeEvent(MotionEvent ev) {
        float currentX1, currentY1, currentX2 = 0, currentY2 = 0;
        switch (ev.getActionMasked()) {
            // Lifting any finger ends the whole gesture, so a finger still down starts a fresh one
            // on its next move.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (isScaling && isScaleOvershootable) {
                    animateScale();
                }
                if (isMoving && hasInertia) {
                    // The release point is fed before the speed and angle are read.
                    motionProfiler.feed(ev.getX(), ev.getY());
                    inertiaSpeed = motionProfiler.getSpeed();
                    inertiaAngle = motionProfiler.getAngle();
                    animatePosition();
                }
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchX1 == -1) {
                    touchX1 = ev.getX(0);
                    touchY1 = ev.getY(0);
                    if (motionProfiler != null) {
                        motionProfiler.reset();
                    }
                }
                currentX1 = ev.getX(0);
                currentY1 = ev.getY(0);
                int finger = ev.getPointerCount();
                // A one-finger pan turns into a pinch when a second finger joins, but a pinch
                // never turns back into a pan in the same gesture.
                if (!isScaling) {
                    if (finger == 1) {
                        isMoving = true;
                    } else if (finger == 2) {
                        isMoving = false;
                        touchX1 = ev.getX(0);
                        touchY1 = ev.getY(0);
                        touchX2 = ev.getX(1);
                        touchY2 = ev.getY(1);
                        isScaling = true;
                    }
                }

                if (isMoving) {
                    // Translate matrix.
                    translateMatrix(currentX1 - touchX1, currentY1 - touchY1);
                    if (motionProfiler != null) {
                        motionProfiler.feed(currentX1, currentY1);
                    }
                } else if (isScaling && finger == 2) {
                    currentX2 = ev.getX(1);
                    currentY2 = ev.getY(1);
                    // The ratio is taken against the previous move sample, so each step applies a
                    // small relative factor: fingers going from 100 to 120 px apart give 1.2
                    // around their midpoint.
                    float scale = getDistanceBetweenPoints(currentX1, currentY1, currentX2, currentY2) /
                            getDistanceBetweenPoints(touchX1, touchY1, touchX2, touchY2);
                    scaleMatrix(scale, (currentX1 + currentX2) / 2, (currentY1 + currentY2) / 2);
                }
                updateBitmap();
                invalidate();
                // Storing this sample makes the next move's delta incremental.
                touchX1 = currentX1;
                touchY1 = currentY1;
                if (isScaling) {
                    touchX2 = currentX2;
                    touchY2 = currentY2;
                }
                break;
        }
    }

    /**
     * Runs only when the scale ended outside [minScale, maxScale], which the 80%-110% overshoot
     * allows. Duration is bitmap width x the scale gap / 1200 seconds: width 1200, 0.2 to 0.25
     * gives 0.05 s.
     */
    private void animateScale() {
        if (currentScale < minScale || currentScale > maxScale) {
            float targetScale;
            if (currentScale < minScale) {
                targetScale = minScale;
            } else {
                targetScale = maxScale;
            }
            float duration = (float) bitmap.getWidth() * Math.abs(currentScale - targetScale) / 1200;
            scaleTimer.setRange(currentScale, targetScale);
            scaleTimer.setDuration(TimeSpan.fromSeconds(duration));
            scaleTimer.start();
        }
    }

    private void onScaleTimerTick(float value) {
        currentScale = value;
        // mapRadius(1) reads the matrix's current uniform scale, so the ratio brings it to value:
        // at 0.2 with value 0.22 it posts 1.1 around the view center.
        float originScale = imageToScreenMatrix.mapRadius(1);
        float postScale = value / originScale;
        imageToScreenMatrix.postScale(postScale, postScale, getWidth() / 2, getHeight() / 2);
        // A zero move re-clamps the edges after scaling.
        translateMatrix(0, 0);
        updateBitmap();
        invalidate();
    }

    private void animatePosition() {
        // Slow releases get no glide; faster ones are capped at 4 so a glide cannot run off too
        // far.
        if (inertiaSpeed >= 1.2) {
            inertiaSpeed = Math.min(inertiaSpeed, 4);
            moveTimer.start();
        }
    }

    /**
     * Each tick moves speed x 25 px after a 0.9 decay. From 4 the first step is 3.6 x 25 = 90 px;
     * the 21st moves 10.9 px, and from the 22nd (9.85 px) the method returns without moving.
     */
    private void onInertiaTimerTick() {
        inertiaSpeed *= 0.9;
        float distance = inertiaSpeed * 25;
        if (distance < 10) {
            return;
        }

        double signX = Math.cos(inertiaAngle);
        double signY = Math.sin(inertiaAngle);
        float dx = (float) (distance * signX);
        float dy = (float) (distance * signY);

        translateMatrix(dx, dy);
        updateBitmap();
        invalidate();
    }

    private static float getDistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * touchX2 and touchY2 are not cleared because they are overwritten when scaling starts.
     */
    private void resetState() {
        touchX1 = -1;
        touchY1 = -1;
        isMoving = false;
        isScaling = false;
    }

    /**
     * Clamps the move so no gap shows. right and bottom hold the proposed new left and top edges.
     * An image narrower than the view is centered whatever dx is. Example: view 1000, image 2000
     * wide at left -900, dx -200: -1100 + 2000 = 900 <= 1000, so dx becomes 1000 - 2000 + 900 =
     * -100 and the right edge meets the view edge.
     */
    private void translateMatrix(float dx, float dy) {
        float[] screenPoints = new float[]{0, 0, imageWidth, imageHeight};
        imageToScreenMatrix.mapPoints(screenPoints);
        float left = screenPoints[0];
        float top = screenPoints[1];
        float right = left + dx;
        float bottom = top + dy;
        float screenWidth = screenPoints[2] - screenPoints[0];
        float screenHeight = screenPoints[3] - screenPoints[1];

        hitLeftBound = false;
        hitRightBound = false;
        if (screenWidth <= getWidth()) {
            dx = -(screenWidth / 2 + left - getWidth() / 2);
            hitLeftBound = true;
            hitRightBound = true;
        } else if (right + screenWidth <= getWidth()) {
            dx = getWidth() - screenWidth - left;
            hitRightBound = true;
        } else if (right >= 0) {
            dx = -left;
            hitLeftBound = true;
        }

        hitUpperBound = false;
        hitLowerBound = false;
        if (screenHeight <= getHeight()) {
            dy = -(screenHeight / 2 + top - getHeight() / 2);
            hitUpperBound = true;
            hitLowerBound = true;
        } else if (bottom + screenHeight <= getHeight()) {
            dy = getHeight() - screenHeight - top;
            hitLowerBound = true;
        } else if (bottom >= 0) {
            dy = -top;
            hitUpperBound = true;
        }
        imageToScreenMatrix.postTranslate(dx, dy);
    }

    private void scaleMatrix(float scale, float pivotX, float pivotY) {
        // pivotX and pivotY are related to screen.
        float postScale = currentScale * scale;
        float usedMinScale = isScaleOvershootable ? minScale * 0.8f : minScale;
        float usedMaxScale = isScaleOvershootable ? maxScale * 1.1f : maxScale;
        if (postScale <= usedMinScale) {
            scale = 1;
            postScale = usedMinScale;
        } else if (postScale > usedMaxScale) {
            scale = 1;
            postScale = usedMaxScale;
        }
        currentScale = postScale;
        if (scale != 1) {
            imageToScreenMatrix.postScale(scale, scale, pivotX, pivotY);
            translateMatrix(0, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered only while attached, so the dispatcher can route gestures between
        // nested views.
        DirectionDispatcher.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DirectionDispatcher.getInstance().unregisterView(this);
    }

    @Override
    public boolean canMove(MoveDirection direction) {
        boolean allow;
        if (direction == MoveDirection.Right) {
            allow = !hitLeftBound;
        } else if (direction == MoveDirection.Left) {
            allow = !hitRightBound;
        } else if (direction == MoveDirection.Down) {
            allow = !hitUpperBound;
        } else if (direction == MoveDirection.Up) {
            allow = !hitLowerBound;
        } else {
            allow = true;
        }
        return allow;
    }

    @Override
    public void dispatchMoveEvent(MotionEvent ev) {
        consumeEvent(ev);
    }

    @Override
    public void beforeMove() {
        resetState();
    }

    @Override
    public void reset() {
        resetTransform();
        invalidate();
    }

    private static final int MODE_NONE = 0, MODE_TOTAL = 1, MODE_PARTIAL = 2;
}
