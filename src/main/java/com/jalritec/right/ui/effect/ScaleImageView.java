/*
 * Lets the user pan and pinch-zoom a bitmap under a centred crop frame, then save the framed part.
 * Each gesture edits one shared Matrix through translate and zoom, and onTouchEvent pushes it to
 * the view after every event. On release, checkBounds snaps the image back to cover the view, or
 * the frame when one is set. fitImage needs both the bitmap and the view size: setImageBitmap
 * calls it, and onDraw retries it while any size is still zero.
 */
package com.jalritec.right.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;

public class ScaleImageView extends ImageView {

    public interface OnClickListener {
        void onClick(View v);
    }

    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_MOVE = 1;
    /**
     * Entered when a second finger goes down; in this state finger movement drives zoom instead of
     * panning.
     */
    private static final int TOUCH_MODE_ROTATE = 2;

    /**
     * Values for mode; 0 means no frame, which makes checkBounds keep the image inside the view
     * and makes saveImage refuse.
     */
    private static final int DRAW_TYPE_CIRCLE = 2;
    private static final int DRAW_TYPE_RECT = 1;
    // longest press, in ms, still counted as a tap
    private static final int FLING_TIME_LIMIT = 300;

    private int mode = 0;
    private int touchMode = TOUCH_MODE_NONE;
    /**
     * Absolute scale of matrix after the last zoom; zoom divides the limits by it, so it must stay
     * in step with matrix, and fitImage resets both together.
     */
    private float scale = 1.0f;
    /**
     * Both limits are recomputed by fitImage from the crop size and the image size.
     */
    private float maxScale = 3.0f;
    private float minScale = 0.04f;
    /**
     * Crop frame size in view pixels, centred in the view; setCircle stores its radius in both.
     */
    private float cropWidth = 100f;
    private float cropHeight = 100f;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF downPoint = new PointF();
    private PointF lastPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing at the last applied zoom step; each new step scales by the ratio to it.
     */
    private float oldDistance = 1f;
    /**
     * Filled by fitImage; while any of these is zero or less, onDraw keeps calling fitImage.
     */
    private float imageWidth;
    private float imageHeight;
    private float viewWidth;
    private float viewHeight;
    Paint paint = new Paint();
    Path maskPath = new Path();
    Path circlePath = new Path();
    Path rectPath = new Path();
    private long downTime = 0;
    private OnClickListener listener;

    private float distance(PointF p1, PointF p2) {
        return FloatMath.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private synchronized void translate(float px, float py) {
        savedMatrix.set(matrix);
        matrix.postTranslate(px, py);
    }

    /**
     * If the new absolute scale leaves [minScale, maxScale], the step is redone from savedMatrix
     * with limit / scale so it lands on the limit. Example: scale 2, maxScale 3, newScale 2 gives
     * 4, so it reverts and applies 1.5 to reach 3. Reading MSCALE_X alone works because every
     * scale here is uniform.
     */
    private synchronized void zoom(float newScale, float px, float py) {
        savedMatrix.set(matrix);
        matrix.postScale(newScale, newScale, px, py);
        float[] values = new float[9];
        matrix.getValues(values);
        float currentScale = values[Matrix.MSCALE_X];
        if (currentScale > maxScale) {
            float maxscale_scale = maxScale / scale;
            matrix.set(savedMatrix);
            matrix.postScale(maxscale_scale, maxscale_scale, px, py);
        } else if (currentScale < minScale) {
            float minscale_scale = minScale / scale;
            matrix.set(savedMatrix);
            matrix.postScale(minscale_scale, minscale_scale, px, py);
        }
        matrix.getValues(values);
        scale = values[Matrix.MSCALE_X];
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The new size affects the zoom limits only at the next fitImage.
     */
    public void setRect(float cropWidth, float cropHeight) {
        Methods.logWithCaller("width:" + cropWidth + " height:" + cropHeight);
        this.mode = DRAW_TYPE_RECT;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        invalidate();
    }

    public void setCircle(float radius) {
        this.mode = DRAW_TYPE_CIRCLE;
        this.cropWidth = radius;
        this.cropHeight = radius;
        invalidate();
    }

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        setLongClickable(true);
    }

    // Pulls the image back so it covers the view, or the crop frame when one is set.
    private void checkBounds() {
        float dx = 0f, dy = 0f;
        float[] values = new float[9];
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float matScaleX = values[Matrix.MSCALE_X];
        float matScaleY = values[Matrix.MSCALE_Y];

        float scaledImageSizeX = matScaleX * imageWidth;
        float scaledImageSizeY = matScaleY * imageHeight;
        float right = scaledImageSizeX + transX;
        float bottom = scaledImageSizeY + transY;

        // Without a frame, an axis the image fits within keeps both edges inside the view, and an
        // axis it overflows leaves no gap at either edge. Example: view 480, scaled width 600,
        // transX 20 gives dx = -20.
        if (mode == 0) {
            if (scaledImageSizeX <= viewWidth) {
                if (transX < 0) dx = -transX;
                else if (right > viewWidth) dx = viewWidth - right;
            } else if (transX > 0) dx = -transX;
            else if (right < viewWidth) dx = viewWidth - right;

            if (scaledImageSizeY <= viewHeight) {
                if (transY < 0) dy = -transY;
                else if (bottom > viewHeight) dy = viewHeight - bottom;
            } else if (transY > 0) dy = -transY;
            else if (bottom < viewHeight) dy = viewHeight - bottom;
        } else {
            // With a frame, the image must reach past each frame edge. Example: view 480, crop 200
            // gives cleft 140 and cright 340, so transX 150 gives dx = -10. One edge per axis
            // suffices because minScale keeps the image at least frame-sized.
            float cleft = (viewWidth - cropWidth) / 2f;
            float cright = (viewWidth + cropWidth) / 2f;
            float ctop = (viewHeight - cropHeight) / 2f;
            float cbottom = (viewHeight + cropHeight) / 2f;
            if (transX > cleft) dx = cleft - transX;
            else if (right < cright) dx = cright - right;
            if (transY > ctop) dy = ctop - transY;
            else if (bottom < cbottom) dy = cbottom - bottom;
        }

        savedMatrix.set(matrix);
        matrix.postTranslate(dx, dy);
    }

    private void notifyListener() {
        if (listener != null) listener.onClick(this);
    }

    /**
     * Maps the frame's top-left into bitmap pixels by undoing the translation and dividing by the
     * scale. Example: ts 0.5, view 480, crop 200, transX 40 gives posX (140 - 40) / 0.5 = 200 and
     * width 400. Values are truncated to int, and a region outside the bitmap makes createBitmap
     * throw, giving null.
     */
    private Bitmap getCroppedBitmap() {
        Bitmap src = getImageBitmap();
        if (src != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            float ts = values[Matrix.MSCALE_X];
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float csy = cropHeight / ts;
            float csx = cropWidth / ts;
            float surplusX = viewWidth - cropWidth;
            float surplusY = viewHeight - cropHeight;
            float posX = Math.max(0, (surplusX / 2 - transX) / ts);
            float posY = Math.max(0, (surplusY / 2 - transY) / ts);
            try {
                return Bitmap.createBitmap(src, (int) (posX), (int) (posY), (int) csx, (int) csy);
            } catch (RuntimeException e) {

            }
        }
        return null;
    }

    private Bitmap getImageBitmap() {
        BitmapDrawable image = (BitmapDrawable) getDrawable();
        if (image != null) {
            return image.getBitmap();
        }
        return null;
    }

    /**
     * Content size excludes padding; zero passes the guard, so before layout the sizes stay zero
     * and onDraw refits later.
     */
    public void fitImage() {
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewWidth < 0 || viewHeight < 0) return;
        Bitmap bitmap = getImageBitmap();

        if (bitmap != null) {
            matrix = new Matrix();
            scale = 1.0f;
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // minScale is the least scale at which the image covers the frame on both axes: crop
            // 200x200 over an 800x400 image gives max(0.25, 0.5) = 0.5. maxScale is raised to at
            // least three times that.
            minScale = Math.max(cropWidth / imageWidth, cropHeight / imageHeight);
            maxScale = Math.max(maxScale, 3f * Math.max(cropWidth / imageWidth, cropHeight / imageHeight));
            float dx = (viewWidth - imageWidth) / 2f;
            float dy = (viewHeight - imageHeight) / 2f;
            translate(dx, dy);
            if (imageWidth > viewWidth && imageHeight > viewHeight) {
                float sscale;
                // Compares aspect ratios without division and picks the scale that fills the view
                // on both axes: a 2000x1000 image in a 480x800 view takes 0.8 and becomes
                // 1600x800.
                if (imageWidth * viewHeight > viewWidth * imageHeight) {
                    sscale = viewHeight / imageHeight;
                } else {
                    sscale = viewWidth / imageWidth;
                }
                zoom(sscale, viewWidth / 2f, viewHeight / 2f);
            } else if (this.mode == DRAW_TYPE_RECT || this.mode == DRAW_TYPE_CIRCLE) {
                // A smaller image under a frame is zoomed from scale 1 to minScale, so it just
                // covers the frame.
                zoom(minScale, viewWidth / 2f, viewHeight / 2f);
            }
            setImageMatrix(matrix);
            invalidate();
        }
    }

    public boolean saveImage(String path, int width) {
        // touchMode is NONE only between gestures, so saving during a drag or pinch returns false.
        if (this.mode == 0 || this.touchMode != TOUCH_MODE_NONE)
            return false;

        boolean isSave = false;
        try {
            Bitmap cropbitmap = getCroppedBitmap();
            if (cropbitmap != null) {
                // Height keeps the crop's aspect in integer math: width 300 over a 400x200 crop
                // gives 150.
                int height = width * cropbitmap.getHeight() / cropbitmap.getWidth();
                Methods.logWithCaller("输出图片路径：" + path + " 宽度:" + width + " 高度:" + height);
                Bitmap scaleBmp = Bitmap.createScaledBitmap(cropbitmap, width, height, false);
                // createScaledBitmap can return the same object, so only a separate source is
                // recycled.
                if (scaleBmp != cropbitmap)
                    cropbitmap.recycle();
                isSave = ImageUtil.saveBitmap(scaleBmp, path, true);
            }
        } catch (Exception ex) {
            RenrenLog.debug("ScaleImageView", "saveImage" + ex);
            Methods.showToast("图片剪裁后保存失败", false);
        }

        return isSave;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until all sizes are known, this refits and requests another frame instead of drawing the
        // overlay.
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            fitImage();
            invalidate();
            return;
        }
        if (mode == DRAW_TYPE_RECT) {
            canvas.save();
            paint.setColor(0x77000000);
            paint.setStyle(Paint.Style.FILL);
            // Traces the outer rectangle, then the frame in the opposite direction. Under the
            // default non-zero winding fill, the frame interior stays unfilled, so only the
            // surround is dimmed.
            maskPath.reset();
            maskPath.moveTo(0, 0);
            maskPath.lineTo(viewWidth, 0);
            maskPath.lineTo(viewWidth, viewHeight);
            maskPath.lineTo(0, viewHeight);
            maskPath.lineTo((viewWidth - cropWidth) / 2, (viewHeight + cropHeight) / 2);
            maskPath.lineTo((viewWidth + cropWidth) / 2, (viewHeight + cropHeight) / 2);
            maskPath.lineTo((viewWidth + cropWidth) / 2, (viewHeight - cropHeight) / 2);
            maskPath.lineTo((viewWidth - cropWidth) / 2, (viewHeight - cropHeight) / 2);
            maskPath.lineTo((viewWidth - cropWidth) / 2, (viewHeight + cropHeight) / 2);
            maskPath.lineTo(0, viewHeight);
            maskPath.close();
            canvas.drawPath(maskPath, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect((viewWidth - cropWidth) / 2, (viewHeight - cropHeight) / 2,
                    (viewWidth + cropWidth) / 2, (viewHeight + cropHeight) / 2, paint);
            canvas.restore();
        } else if (mode == DRAW_TYPE_CIRCLE) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                lastPoint.set(event.getX(), event.getY());
                downPoint.set(event.getX(), event.getY());
                touchMode = TOUCH_MODE_MOVE;
                break;
            case MotionEvent.ACTION_UP:
                long time = System.currentTimeMillis();
                PointF now = new PointF(event.getX(), event.getY());
                if (downTime != 0) {
                    // A tap is a release within FLING_TIME_LIMIT ms that moved less than
                    // Methods.scaleWidth(10) from the down point.
                    if (time - downTime < FLING_TIME_LIMIT && distance(downPoint, now) < Methods.scaleWidth(10)) {
                        notifyListener();
                    }
                }
            // ACTION_UP falls through here, so any release ends the gesture and snaps the bounds;
            // a finger left down then no longer pans.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TOUCH_MODE_NONE;
                checkBounds();
                break;
            // Zoom starts only if the fingers are over 10 px apart, keeping the ratio's divisor
            // away from zero. The pivot stays at this midpoint for the whole pinch.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                if (oldDistance > 10f) {
                    midPoint(midPoint, event);
                    touchMode = TOUCH_MODE_ROTATE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_MOVE) {
                    float x = event.getX();
                    float y = event.getY();
                    translate(x - lastPoint.x, y - lastPoint.y);
                    lastPoint.set(x, y);
                } else if (touchMode == TOUCH_MODE_ROTATE) {
                    float newDistance = spacing(event);
                    // Steps under 5 px are ignored; spacing going from 200 to 260 px applies 1.3.
                    if (Math.abs(newDistance - oldDistance) > 5f) {
                        float mscale = newDistance / oldDistance;
                        zoom(mscale, midPoint.x, midPoint.y);
                        oldDistance = newDistance;
                    }
                }
                break;
        }
        setImageMatrix(matrix);
        postInvalidate();
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    public void setImageBitmap(Bitmap bitmap, boolean isFit) {
        super.setImageBitmap(bitmap);
        if (isFit)
            fitImage();
    }

    /**
     * Sets the frame size without choosing a frame type or redrawing; the next fitImage uses it
     * for the limits.
     */
    public void setMin(float width, float height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

}
