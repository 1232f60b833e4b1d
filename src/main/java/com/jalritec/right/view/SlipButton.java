/*
 * A two-state slide switch drawn from bitmaps: an off track, an on track, and a knob drawn over
 * them. onTouch turns touch events into state and then calls invalidate. A tap toggles the state,
 * while a drag past touchSlop lets the half of the track under the finger decide. onDraw places
 * the knob from moveX while sliding, or snaps it to offRect or onRect at rest. initBitmaps must
 * run before any draw or touch, since both read the decoded bitmaps and rects. The themed Drawable
 * setters swap bitmaps afterwards, and the listener hears the result at the end of each gesture.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalritec.right.ui.base.resources.ThemeManager;
import com.jalritec.right.R;

public final class SlipButton extends View implements View.OnTouchListener {

    private Context context;
    private Resources resources;
    /**
     * True once the finger has moved more than touchSlop from downX in the current gesture; only
     * ACTION_DOWN clears it, so a small wobble after a long drag still counts as a drag.
     */
    private boolean moved;

    /**
     * Resource IDs that initBitmaps decodes and setBitmap replaces as a set of six; by default
     * every knob state uses the same slide-block image, so pressed and normal knobs look alike.
     */
    private int backgroundResId = R.drawable.checkbox_bg_off;

    private int onBackgroundResId = R.drawable.checkbox_bg_on;

    private int slipResId = R.drawable.checkbox_bg_slideblock;

    private int pressedSlipResId = R.drawable.checkbox_bg_slideblock;

    private int slipOnResId = R.drawable.checkbox_bg_slideblock;

    private int pressedSlipOnResId = R.drawable.checkbox_bg_slideblock;

    private boolean on = false;// 记录手指放开时状态
    private boolean sliding = false;// 记录滑动状态

    private float downX; // touch按下的x
    private float moveX; // touch移动的x

    private Bitmap backgroundBitmap;// 背景图
    private Bitmap onBackgroundBitmap;// on状态背景图

    private Bitmap slipOffBitmap;// 沟状图
    private Bitmap normalSlipOffBitmap;// 沟状off图
    private Bitmap pressedSlipOffBitmap;// 沟状off-pressed图
    private Bitmap slipOnBitmap;// 沟状on图
    private Bitmap normalSlipOnBitmap;// 沟状on图
    private Bitmap pressedSlipOnBitmap;// 沟状on-pressed图

    /**
     * Knob rest positions: offRect sits at the left edge and onRect ends flush with the right edge
     * of the off track; onDraw uses only their left values.
     */
    private Rect offRect, onRect; // 打开和关闭状态下的Rect

    /**
     * Called with the settled state at the end of each touch gesture; setStatus does not call it.
     */
    private SlipButton$OnChangedListener listener;

    // 皮肤
    private BitmapDrawable backgroundDrawable;
    private BitmapDrawable onBackgroundDrawable;
    private BitmapDrawable slipDrawable;

    /**
     * Horizontal distance in pixels the finger must travel from downX before a touch counts as a
     * drag; it is a twentieth of the off-track width, so a 100 px track gives 5.
     */
    private int touchSlop;


    /**
     * The three strings are the names of this class's Drawable setters further down, each paired
     * with the resource that initBitmaps also decodes by default.
     */
    public SlipButton(Context context) {
        super(context);
        this.context = context;
        this.resources = getResources();
        this.initBitmaps();

        ThemeManager.getInstance().setNodeTheme(this, "setBackgroundBitmap",
                R.drawable.checkbox_bg_off, Drawable.class);
        ThemeManager.getInstance().setNodeTheme(this, "setOnbackgroundBitmap",
                R.drawable.checkbox_bg_on, Drawable.class);
        ThemeManager.getInstance().setNodeTheme(this, "setSlipBtnBitmap",
                R.drawable.checkbox_bg_slideblock, Drawable.class);
    }

    /**
     * Same setup as the single-argument constructor; the attribute set goes only to View.
     */
    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.resources = getResources();
        this.initBitmaps();

        ThemeManager.getInstance().setNodeTheme(this, "setBackgroundBitmap",
                R.drawable.checkbox_bg_off, Drawable.class);
        ThemeManager.getInstance().setNodeTheme(this, "setOnbackgroundBitmap",
                R.drawable.checkbox_bg_on, Drawable.class);
        ThemeManager.getInstance().setNodeTheme(this, "setSlipBtnBitmap",
                R.drawable.checkbox_bg_slideblock, Drawable.class);
    }

    /**
     * Decodes all six bitmaps from the current resource IDs, starts with the normal knobs, and
     * derives the rest geometry and touchSlop from the bitmap sizes. Example: a 100 px track and a
     * 40 px knob give offRect.left 0, onRect.left 60 and touchSlop 5. Calling it again
     * re-registers the same listener.
     */
    private void initBitmaps() {
        // 底部背景-off
        backgroundBitmap = BitmapFactory.decodeResource(resources, backgroundResId);

        // 底部背景-on
        onBackgroundBitmap = BitmapFactory.decodeResource(resources, onBackgroundResId);

        normalSlipOffBitmap = BitmapFactory.decodeResource(resources, slipResId);
        pressedSlipOffBitmap = BitmapFactory.decodeResource(resources, pressedSlipResId);
        normalSlipOnBitmap = BitmapFactory.decodeResource(resources, slipOnResId);
        pressedSlipOnBitmap = BitmapFactory.decodeResource(resources, pressedSlipOnResId);

        // The active knob references point at the normal images; onTouch swaps in the pressed ones
        // while a finger is down.
        slipOffBitmap = normalSlipOffBitmap;
        slipOnBitmap = normalSlipOnBitmap;

        /** off */
        offRect = new Rect(0, 0, slipOffBitmap.getWidth(), slipOffBitmap.getHeight());

        /** on */
        onRect = new Rect(backgroundBitmap.getWidth() - slipOnBitmap.getWidth(), 0,
                backgroundBitmap.getWidth(), slipOnBitmap.getHeight());

        // 为改组件设置touch的监听器
        setOnTouchListener(this);

        // 设置touch敏感度
        touchSlop = backgroundBitmap.getWidth() / 20;
    }

    /**
     * 是否打开
     * 
     * @return on
     */
    public boolean isOn() {
        // During a drag this already follows the half of the track under the finger, not only the
        // settled state.
        return on;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new identity Matrix draws the track bitmaps unscaled at the view's origin.
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float offsetX;

        // While sliding, the knob is centred under the finger: with a 100 px track and a 40 px
        // knob, moveX 30 gives offsetX 10. Past the track's end, the centre is pinned to the
        // track's right edge before the clamp below.
        if (sliding) {
            if (moveX >= backgroundBitmap.getWidth()) {
                offsetX = backgroundBitmap.getWidth() - slipOffBitmap.getWidth() / 2;
            } else {
                offsetX = moveX - slipOffBitmap.getWidth() / 2;
            }

        } else {
            // At rest, moveX is snapped to the resting rect as well, so the track choice below
            // follows on rather than the last finger position.
            if (on) {
                moveX = onRect.left;
                offsetX = onRect.left;
            } else {
                moveX = offRect.left;
                offsetX = offRect.left;
            }

        }
        // The clamp keeps the knob inside the track: with the example sizes, moveX 5 gives -15,
        // clamped to 0, and moveX 90 gives 70, clamped to 60.
        if (offsetX < 0) {
            offsetX = 0;
        } else if (offsetX > backgroundBitmap.getWidth() - slipOnBitmap.getWidth()) {
            offsetX = backgroundBitmap.getWidth() - slipOnBitmap.getWidth();
        }

        // 画出底部背景图
        if (moveX < backgroundBitmap.getWidth() - slipOffBitmap.getWidth()) {
            // The on track appears once moveX reaches the knob's on position, which is 60 in the
            // example; at rest this happens exactly when on is true, provided both knobs have the
            // same width.
            canvas.drawBitmap(backgroundBitmap, matrix, paint);
        } else {
            canvas.drawBitmap(onBackgroundBitmap, matrix, paint);
        }

        // 画出沟状图
        if (sliding && on) {
            // Sliding or not, the knob image depends only on on; the pressed or normal look comes
            // from the bitmaps that onTouch assigned.
            canvas.drawBitmap(slipOnBitmap, offsetX, 0, paint);
        } else if (!sliding && on) {
            canvas.drawBitmap(slipOnBitmap, offsetX, 0, paint);
        } else if (sliding && !on) {
            canvas.drawBitmap(slipOffBitmap, offsetX, 0, paint);
        } else if (!sliding && !on) {
            canvas.drawBitmap(slipOffBitmap, offsetX, 0, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event handled here ends with invalidate and returns true, consuming it; only a
        // press outside the track returns false early.
        switch (event.getAction()) {
        // 滑动
        case MotionEvent.ACTION_MOVE:
            // moveX keeps the finger's x for onDraw on every move, even before the drag passes
            // touchSlop.
            moveX = event.getX();
            if (Math.abs(moveX - downX) > touchSlop) {
                moved = true;
                sliding = true;
            }

            // Once dragging, on follows the finger's half of the track live: with a 100 px track,
            // any x of 50 or more is on.
            if (moved) {
                if (event.getX() >= backgroundBitmap.getWidth() / 2) {
                    on = true;
                } else {
                    on = false;
                }
            }

            break;
        // 按下
        case MotionEvent.ACTION_DOWN:
            // A press outside the off-track bitmap's bounds is left unconsumed and changes no
            // state.
            if (event.getX() > backgroundBitmap.getWidth()
                    || event.getY() > backgroundBitmap.getHeight()) {
                return false;
            }
            // Clearing moved here is what lets a later release without travel count as a tap.
            downX = event.getX();
            moveX = downX;
            moved = false;

            // Pressed knobs stay shown until release or cancel restores the normal ones.
            slipOnBitmap = pressedSlipOnBitmap;
            slipOffBitmap = pressedSlipOffBitmap;
            break;
        // 松开
        case MotionEvent.ACTION_UP:
            // A tap with no travel past touchSlop flips the state, while a drag settles on the
            // half where the finger lifted. The listener is notified even when the state ends up
            // unchanged.
            sliding = false;
            if (!moved) {
                on = !on;
            } else {
                if (event.getX() >= (backgroundBitmap.getWidth() / 2)) {
                    on = true;
                } else {
                    on = false;
                }
            }
            if (listener != null) {
                listener.onChanged(v, on);
            }

            slipOnBitmap = normalSlipOnBitmap;
            slipOffBitmap = normalSlipOffBitmap;

            invalidate();
            break;
        // Cancel restores the normal knobs and then continues into the default steps, which set on
        // from the finger's x and notify the listener.
        case MotionEvent.ACTION_CANCEL:

            slipOnBitmap = normalSlipOnBitmap;
            slipOffBitmap = normalSlipOffBitmap;

        default:
            // Any other action also ends sliding, sets on by which half of the track x lies in,
            // and reports the result.
            sliding = false;
            if (event.getX() < backgroundBitmap.getWidth() / 2) {
                on = false;
            } else {
                on = true;
            }

            if (listener != null) {
                listener.onChanged(v, on);
            }
        }

        invalidate();
        return true;
    }

    /**
     * Themed replacement for the off track. A null Drawable is ignored, and any Drawable that is
     * not a BitmapDrawable fails the cast. offRect, onRect and touchSlop keep the sizes set by
     * initBitmaps, and no redraw is requested here.
     */
    public void setBackgroundBitmap(Drawable backgroundDrawable) {
        if (backgroundDrawable != null) {
            this.backgroundDrawable = (BitmapDrawable) backgroundDrawable;
            this.backgroundBitmap = this.backgroundDrawable.getBitmap();
        }
    }

    /**
     * Switches to a new set of resources and rebuilds everything through initBitmaps, replacing
     * any bitmaps set earlier by the themed setters.
     */
    public void setBitmap(int backgroundResId, int onBackgroundResId, int slipResId,
            int pressedSlipResId, int slipOnResId, int pressedSlipOnResId) {
        this.backgroundResId = backgroundResId;
        this.onBackgroundResId = onBackgroundResId;
        this.slipResId = slipResId;
        this.pressedSlipResId = pressedSlipResId;
        this.slipOnResId = slipOnResId;
        this.pressedSlipOnResId = pressedSlipOnResId;
        this.initBitmaps();
    }

    /**
     * Themed replacement for the on track, with the same null handling and cast rule as
     * setBackgroundBitmap.
     */
    public void setOnbackgroundBitmap(Drawable onbackgroundDrawable) {
        if (onbackgroundDrawable != null) {
            this.onBackgroundDrawable = (BitmapDrawable) onbackgroundDrawable;
            this.onBackgroundBitmap = this.onBackgroundDrawable.getBitmap();
        }
    }

    /**
     * One bitmap serves all four knob states, so a themed knob has no separate pressed look; the
     * active knobs switch to it at once, even in the middle of a press.
     */
    public void setSlipBtnBitmap(Drawable slipBtnDrawable) {
        if (slipBtnDrawable != null) {
            this.slipDrawable = (BitmapDrawable) slipBtnDrawable;
            this.normalSlipOnBitmap = this.normalSlipOffBitmap = this.slipDrawable.getBitmap();
            this.pressedSlipOnBitmap = this.pressedSlipOffBitmap = this.slipDrawable.getBitmap();

            this.slipOffBitmap = normalSlipOffBitmap;
            this.slipOnBitmap = normalSlipOnBitmap;
        }
    }

    /**
     * Sets the state from code and redraws without notifying the listener; unless a drag is in
     * progress, onDraw replaces this moveX with the left edge of the resting rect.
     */
    public void setStatus(boolean on) {
        this.on = on;
        if (this.on) {
            moveX = backgroundBitmap.getWidth();
        } else {
            moveX = 0;
        }
        invalidate();

    }
}
