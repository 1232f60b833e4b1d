/*
 * Extends ListView so the user can reorder emotion kinds by dragging. A touch-down on a row,
 * inside the horizontal span of its emotion_delete view, captures a bitmap of the row and shows it
 * in a floating window. As the finger moves, the list swaps adapter items between the last and
 * current positions; on release, it puts the dragged item at the final position. All reordering
 * goes through the EditListAdapter's removeKind and insertKind.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 表情图标可拖动 listview
 */
public class EmotionDragListview extends ListView {
	/** 拖动 是否可用的标识 */
	public static boolean dragEnabled = false;
	/**
	 * Row indexes: the row touched down, the row under the finger now, and the row where the
	 * dragged item was last placed.
	 */
	private int downPosition;
	private int currentPosition;
	private int lastPosition;
	private EmotionSelectionDragFragment$EmotionKind dragItem;
	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;

	// 点击 拖动点时候 拖动点在 拖动框上的相对偏移量
	private int touchOffsetY;
	/**
	 * 列表视图相对屏幕的纵向偏移量
	 */
	private int rawOffsetY;
	private int touchY = 0;
	private EmotionSelectionDragFragment$EmotionKind draggedKind = null;
	private ViewGroup dragParent;
	private EmotionSelectionDragFragment$EditListAdapter editAdapter;

	public EmotionDragListview(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	/**
	 * Replaces whatever item is at the position with the item captured at touch-down.
	 */
	private void reinsertDragItem(int position) {
		Object draggedKind = this.editAdapter.getItem(position);
		this.editAdapter.removeKind((EmotionSelectionDragFragment$EmotionKind) draggedKind);
		this.editAdapter.insertKind(this.dragItem, position);
	}

	/**
	 * Used when moving down (drageFrom < dragTo). Both items are read before anything is removed.
	 * The item at the lower index is inserted first, so the later insertion at dragTo lands at the
	 * right index.
	 */
	private void swapItems(int drageFrom, int dragTo) {
		Object dropKind = editAdapter.getItem(dragTo);
		editAdapter.removeKind((EmotionSelectionDragFragment$EmotionKind) editAdapter.getItem(drageFrom));
		editAdapter.removeKind((EmotionSelectionDragFragment$EmotionKind) dropKind);

		editAdapter.insertKind((EmotionSelectionDragFragment$EmotionKind) dropKind, drageFrom);

		editAdapter.insertKind(this.draggedKind, dragTo);
	}

	/**
	 * The mirror of swapItems for moving up (dragTo < drageFrom): it again inserts at the lower
	 * index, dragTo, first.
	 */
	private void swapItemsReversed(int drageFrom, int dragTo) {
		Object dropKind = editAdapter.getItem(dragTo);

		editAdapter.removeKind((EmotionSelectionDragFragment$EmotionKind) editAdapter.getItem(drageFrom));
		editAdapter.removeKind((EmotionSelectionDragFragment$EmotionKind) dropKind);

		editAdapter.insertKind(this.draggedKind, dragTo);

		editAdapter.insertKind((EmotionSelectionDragFragment$EmotionKind) dropKind, drageFrom);
	}

	/**
	 * Does nothing when no drag view exists, so startDrag can call it before every new drag.
	 */
	public void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
			dragParent.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * 拖动中<br/>
	 * 当前拖动到 listView 的新位置时交换条目
	 */
	public void updateDragPosition(int y) {
		// Example: moving from row 2 to row 3 calls swapItems(2, 3) and sets lastPosition to 3; a
		// later move back to 2 calls swapItemsReversed(3, 2).
		if (currentPosition > lastPosition) {
			swapItems(lastPosition, currentPosition);
			lastPosition = currentPosition;
		} else if (currentPosition < lastPosition) {
			swapItemsReversed(lastPosition, currentPosition);
			lastPosition = currentPosition;
		}
	}

	/**
	 * 移动拖动图像，并按触摸位置更新条目顺序
	 */
	public void onDragMove(int y, int rawY) {
		// Clamping keeps the y inside the list, so pointToPosition still finds the edge row when
		// the finger goes past the top or bottom.
		if (y < 0) {
			y = 0;
		} else if (y > getHeight()) {
			y = getHeight();
		}
		postInvalidate();
		if (dragView != null) {
			dragLayoutParams.alpha = 0.8f;
			// rawY is already a screen coordinate, so only the touch offset within the row is
			// subtracted.
			dragLayoutParams.y = rawY - touchOffsetY;
			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
		int position = pointToPosition(0, y);
		// -1 means no row lies under the point, as over a divider, so the order stays as it is.
		if (position != -1) {
			currentPosition = position;
			updateDragPosition(y);
		}
	}

	/**
	 * 开始拖动 当前拖动点生成画布view
	 * 
	 * @param bm
	 *            画布
	 * @param rawY
	 *            按下点在列表中的纵坐标
	 */
	public void startDrag(Bitmap bm, int rawY) {

		removeDragView();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP;
		dragLayoutParams.x = 0;
		// Example: list at screen y 200 (rawOffsetY 200), touch at list y 130, row top at 100
		// (touchOffsetY 30): the window y is 130 - 30 + 200 = 300, the row's top on screen.
		dragLayoutParams.y = rawY - touchOffsetY + rawOffsetY;

		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The floating image can't take focus or touches, so move and up events still reach this
		// list.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;

		ImageView view = new ImageView(getContext());
		view.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(view, dragLayoutParams);
		dragView = view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Auto-scrolls 3 pixels per draw while the finger is at or past an edge: a negative touchY
		// scrolls back toward earlier rows, and one at or below the height scrolls toward later
		// rows. onDragMove's postInvalidate drives the repeated draws, and touchY is reset to 0 on
		// release, which stops the scrolling.
		if (this.touchY != 0) {
			if ((touchY != 0) && touchY <= 0) {
				setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() + 3);
			} else if (touchY >= getHeight()) {
				setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() - 3);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean result = false;
		// Without dragEnabled, the list never intercepts, and touches go to its children.
		if ((action == MotionEvent.ACTION_DOWN) && dragEnabled) {
			int downX = (int) ev.getX();
			int downY = (int) ev.getY();
			downPosition = pointToPosition(downX, downY);
			// 点击在空白地方的时候不进行下去 处理！
			if (downPosition == -1) {
				result = super.onInterceptTouchEvent(ev);
			} else {
				currentPosition = lastPosition = downPosition;
				dragItem = (EmotionSelectionDragFragment$EmotionKind)editAdapter.getItem(this.downPosition);
				dragParent = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());
				// touchOffsetY is the touch's distance below the row top; rawOffsetY is the list's
				// offset on screen, found from the difference between the raw y and the local y.
				touchOffsetY = downY - dragParent.getTop();
				rawOffsetY = (int) (ev.getRawY() - downY);
				// 移除拖动图标的区域,正式开始拖动
				View btnDel = dragParent.findViewById(com.jalritec.right.R.id.emotion_delete);
				// A drag starts only when the down x lies strictly between the left and right
				// edges of the emotion_delete view.
				if ((btnDel != null) && (downX > btnDel.getLeft()) && (downX < btnDel.getRight())) {
					dragParent.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(dragParent.getDrawingCache());
					// 停留在 remove 位置
					this.editAdapter.removeKind(this.dragItem);
					this.editAdapter.insertKind(this.draggedKind, this.downPosition);
					startDrag(bm, downY);
					// Returning true makes the following events of this gesture come to
					// onTouchEvent.
					result = true;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 拖动过程中处理触摸事件
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		int action = ev.getAction();
		// While a drag is under way, every event is consumed; otherwise the list handles it
		// normally.
		if ((dragView != null) && (downPosition != -1) && dragEnabled) {
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 结束拖动
				removeDragView();
				// Puts the dragged item at the row last reached, replacing what removeDragView
				// left there.
				reinsertDragItem(currentPosition);
				touchY = 0;
				dragParent.destroyDrawingCache();
				break;
			case MotionEvent.ACTION_MOVE:
				touchY = (int) ev.getY();
				onDragMove(touchY, (int) ev.getRawY());
				break;
			}
			result = true;
		} else {
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);
		// The adapter must be an EditListAdapter; any other adapter fails this cast.
		this.editAdapter = (EmotionSelectionDragFragment$EditListAdapter) getAdapter();
	}
}
