/*
 * Draws the view's bitmap clipped to a nine-patch chat-bubble shape. onDraw first scales the
 * drawable's bitmap to the view size. It then paints the mask nine-patch into an offscreen layer
 * and draws the bitmap with SRC_IN, so only pixels inside the bubble remain. Restoring the layer
 * composites the result onto the canvas. The mirrored flag, read from XML attributes, picks the
 * reversed mask; the one-argument constructor leaves it false.
 */
package com.jalritec.right.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;

/**
 * 聊天窗口用的遮罩式ImageView
 */
public class ChatMaskImageView extends AutoAttachRecyclingImageView {

	/** 被遮罩的图片 */
	Bitmap mMaskBitmap = null;

	/** 是否使用逆转的遮罩图片 */
	boolean mMirrored = false;

	/** 遮罩图片的ResourceId */
	int mMaskResId = 0;

	public ChatMaskImageView(Context context) {
		super(context);
	}

	public ChatMaskImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatMaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final Theme theme = context.getTheme();

		final TypedArray a = theme.obtainStyledAttributes(attrs,
				R.styleable.ImImageView, 0, 0);
		// Index 0 of the ImImageView styleable; when the attribute is absent, the normal mask is
		// used.
		mMirrored = a.getBoolean(0, false);

		a.recycle();
	}

	/**
	 * Scales x and y independently, so aspect ratio is not kept. For example, 100x50 scaled to
	 * 200x200 uses scaleX 2 and scaleY 4.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final Matrix baseMatrix = new Matrix();
		final float scaleX = ((float) dstWidth) / width;
		final float scaleY = ((float) dstHeight) / height;
		baseMatrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, baseMatrix,
				true);
	}

	public void updateMaskResource() {
		if (mMirrored) {
			mMaskResId = R.drawable.chat_mask_reverse;
		} else {
			mMaskResId = R.drawable.chat_mask_normal;
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable drawable = getDrawable();
		// Only bitmap drawables are handled; any other drawable leaves the view blank, without
		// even the mask.
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			return;
		}

		mMaskBitmap = ((BitmapDrawable) drawable).getBitmap();
		if (mMaskBitmap == null) {
			return;
		} else if (mMaskBitmap.getWidth() != getWidth()
				|| mMaskBitmap.getHeight() != getHeight()) {
			// A new scaled copy is created on every draw whenever the sizes differ.
			mMaskBitmap = scaleBitmap(mMaskBitmap, getWidth(), getHeight());
		}

		// The offscreen layer makes SRC_IN combine only with the mask, not with whatever is
		// already drawn beneath this view.
		final int saveCount = canvas.saveLayer(0,
				0,
				getWidth(),
				getHeight(),
				null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		final Rect bounds = new Rect(0, 0, getWidth(), getHeight());

		// Re-evaluated on each draw, so a changed mMirrored takes effect on the next frame.
		updateMaskResource();

		// The cast requires both mask resources to be nine-patch drawables.
		final NinePatchDrawable npd = (NinePatchDrawable) getResources()
				.getDrawable(mMaskResId);
		npd.setBounds(bounds);
		npd.draw(canvas);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SRC_IN keeps bitmap pixels only where the mask has alpha, and takes its coverage from
		// the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mMaskBitmap, 0f, 0f, paint);

		canvas.restoreToCount(saveCount);
	}
}
