/*
 * Lets the user drag the top card of a stacked FrameLayout sideways, then either throws it
 * off-screen or springs it back. On ACTION_DOWN it finds the cards underneath from the end of the
 * stack's child list and starts a VelocityTracker. Moves past the touch slop translate and rotate
 * the card, show a direction indicator, enlarge a badge and draw the lower cards toward the front.
 * On ACTION_UP, a drag beyond half the width or a same-direction fling dismisses the card;
 * otherwise finishSwipe animates everything back. DismissCallbacks gate the drag and hear the
 * outcome, an optional OnGetUserInfoListener can veto a throw and receives taps, and touchEnabled
 * blocks input while an animation runs.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalritec.right.base.RenrenApplication;

public class SwipeDismissTouchListener implements View.OnTouchListener {

    DismissCallbacks callbacks;

    /**
     * Resting scales of the second and third card; drag progress interpolates each card from its
     * own value toward the next one up.
     */
    public static final float[] SCALES = {0.97f, 0.93f};
    private final String logTag = "SwipeDismissTouchListener";
    /**
     * Drag progress in [0,1], equal to 2|dx|/width clamped; it reaches 1 once the card has moved
     * half the width.
     */
    private float scale;
    /**
     * Starts at 1 so that onTouch, which treats any value below 2 as unmeasured, reads the view's
     * real width on the first event.
     */
    private int swipeWidth = 1;
    private LinearLayout container;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;
    private View swipeView;
    private float behindOffsetY;
    private float thirdOffsetY;
    /**
     * Tap threshold: a release counts as a tap only if it moved less than this in both axes.
     */
    private float tapSlop;
    /**
     * Drag distance at which the overlay on the card behind reaches full alpha.
     */
    private float fadeDistance;
    private boolean pendingFlag = false;
    private FrameLayout cardStack;
    private OnGetUserInfoListener userInfoListener;

    private float downRawX;
    private float downRawY;
    private float downY;
    /**
     * Horizontal translation last applied to the card; it is added to each incoming event so the
     * local X read by the velocity tracker ignores the card's own movement.
     */
    private float offsetX;
    private VelocityTracker velocityTracker;
    /**
     * Set once movement passes the touch slop; only a dragging gesture can be dismissed or
     * animated back.
     */
    private boolean dragging;
    private int slopDeltaX;
    private int slopDeltaY;

    private View leftIndicator;
    private View rightIndicator;
    private View behindCard = null;
    private View thirdCard = null;
    /**
     * Looked up inside the card behind on first use; it fades as the drag grows.
     */
    private View overlay;
    private View stackedCard = null;
    private ImageView leftBadge;
    private ImageView rightBadge;
    /**
     * Direction of the last decided dismissal, true for right; read later by the throw-out
     * animation's end listener.
     */
    boolean dismissRight = false;
    /**
     * Cleared while a throw-out or snap-back animation runs; onTouch then consumes every event
     * without acting on it.
     */
    boolean touchEnabled = true;


    /**
     * Offsets and thresholds come from application resources; the badges come from the container,
     * not the card. The fling minimum is 16 times the system value, so only quick flicks count,
     * and animations last half the platform's short duration.
     */
    public SwipeDismissTouchListener(View swipeView, FrameLayout cardStack, LinearLayout container, SwipeDismissTouchListener.DismissCallbacks callbacks) {
        this.swipeView = swipeView;
        final Resources res = RenrenApplication.getInstance().getResources();
        behindOffsetY = res.getDimensionPixelSize(R.dimen.behind_card_offset_y);
        tapSlop = res.getDimensionPixelSize(R.dimen.isvip_btn_size);
        fadeDistance = res.getDimensionPixelSize(R.dimen.fade_distance);
        thirdOffsetY = res.getDimensionPixelSize(R.dimen.behind_card_offset_y_third);

        this.cardStack = cardStack;
        this.container = container;
        leftBadge = (ImageView) this.container.findViewById(R.id.like_badge);
        rightBadge = (ImageView) this.container.findViewById(R.id.nope_badge);
        ViewConfiguration vc = ViewConfiguration.get(swipeView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = 16 * vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = swipeView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime) / 2;
        this.callbacks = callbacks;


    }

    /**
     * Springs a dragged card back to rest and disables touch until that animation ends; the lower
     * cards return to their resting scale and offset, matching drag progress 0. Without a drag it
     * only notifies and resets the badges.
     */
    private void finishSwipe() {
        if (dragging) {
            touchEnabled = false;
            leftIndicator.setAlpha(0);
            rightIndicator.setAlpha(0);
            swipeView.animate()
                    .translationX(0)
                    .translationY(0)
                    .rotation(0)
                    .alpha(1)
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            touchEnabled = true;
                        }
                    });

            if (behindCard != null) {
                overlay.animate()
                        .setDuration(animDuration)
                        .alpha(0);

                behindCard.animate()
                        .setDuration(animDuration)
                        .scaleX(SCALES[0]).scaleY(SCALES[0])
                        .translationY(behindOffsetY)
                        .setListener(null);

                if (thirdCard != null) {
                    thirdCard.animate()
                            .setDuration(animDuration)
                            .scaleX(SCALES[1]).scaleY(SCALES[1])
                            .translationY(thirdOffsetY)
                            .setListener(null);
                }
            }
        }

        // Called even when nothing was dragged, for example on a plain tap release.
        callbacks.onSwipeSettled();
        resetBadges();
    }

    final void resetBadges() {
        leftBadge.setScaleX(1.0f);
        leftBadge.setScaleY(1.0f);
        rightBadge.setScaleX(1.0f);
        rightBadge.setScaleY(1.0f);
    }

    public void setUserInfoListener(OnGetUserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean touchResolved = true;
        // Swallows events during an animation so a new gesture cannot start on a moving card.
        if (!touchEnabled) {
            return true;
        }

        event.offsetLocation(offsetX, 0);

        if (swipeWidth < 2) {
            swipeWidth = swipeView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchResolved = true;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downY = event.getY();
                // Only an accepted card gets a velocity tracker; the later UP, MOVE and CANCEL
                // branches do nothing without one.
                if (swipeView != null && callbacks.canDismiss(swipeView)) {
                    leftIndicator = swipeView.findViewById(R.id.like_badge);
                    rightIndicator = swipeView.findViewById(R.id.nope_badge);

                    // The last child draws on top, so the second-to-last is the card behind and
                    // the third-to-last the third card; with four or more children the fourth from
                    // the top also gets a background drawable.
                    behindCard = cardStack.getChildCount() < 2 ? null : cardStack.getChildAt(cardStack.getChildCount() - 2);
                    if (behindCard != null) {
                        thirdCard = cardStack.getChildCount() < 3 ? null : cardStack.getChildAt(cardStack.getChildCount() - 3);
                        if (thirdCard != null && cardStack.getChildCount() >= 4) {
                            View forthCard = cardStack.getChildAt(cardStack.getChildCount() - 4);
                            forthCard.setBackgroundResource(R.drawable.backgroud);
                        }
                    }

                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                } else {
                    // For a card that cannot be dragged, the DOWN is still consumed while the
                    // listener reports busy; otherwise onTouch returns false so other views can
                    // take the gesture.
                    boolean isBusy = false;
                    if (userInfoListener != null) {
                        isBusy = userInfoListener.isBusy();
                    }
                    if (!isBusy) {
                        touchResolved = false;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                touchResolved = true;
                velocityTracker.addMovement(event);
                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                dismissRight = false;
                // Distance rule: with width 1080 the threshold is 540 (integer division), so a
                // drag to deltaX -600 dismisses to the left. Failing that, a fling dismisses when
                // horizontal speed lies within the bounds and beats vertical speed.
                if (Math.abs(deltaX) > swipeWidth / 2 && dragging) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && dragging) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // For a fling the direction follows the velocity sign, not the drag offset.
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // If the listener returns true, no throw-out animation is started here.
                    boolean callbackCheckOtherTouch = false;
                    if (userInfoListener != null) {
                        callbackCheckOtherTouch = userInfoListener.onSwipeDecided(dismissRight);
                    }
                    if (!callbackCheckOtherTouch && touchEnabled) {
                        touchEnabled = false;

                        // dismiss
                        swipeView.animate()
                                .translationX(dismissRight ? swipeWidth : -swipeWidth)
                                .translationY(swipeWidth * deltaY / Math.abs(deltaX))
                                .setDuration(animDuration)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        callbacks.onDismissed(dismissRight);
                                        resetBadges();
                                    }
                                });
                        // The card behind grows to full size at the front position and the third
                        // card takes the second card's resting place.
                        if (behindCard != null) {
                            behindCard.animate()
                                    .setDuration(animDuration)
                                    .scaleX(1f).scaleY(1f)
                                    .translationY(0)
                                    .alpha(1f)
                                    .setListener(null);
                            overlay = behindCard.findViewById(R.id.card_item_overlay);
                            overlay.animate()
                                    .setDuration(animDuration)
                                    .alpha(0);
                            if (thirdCard != null) {
                                thirdCard.animate()
                                        .setDuration(animDuration)
                                        .scaleX(SCALES[0]).scaleY(SCALES[0])
                                        .translationY(behindOffsetY)
                                        .setListener(null);
                            }
                        }
                    }
                } else {
                    finishSwipe();
                }
                //clean
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                offsetX = 0;
                downRawX = 0;
                downRawY = 0;
                dragging = false;

                // a short move counts as a tap, at most one per 600 ms
                if (Math.abs(deltaX) < tapSlop && Math.abs(deltaY) < tapSlop
                        && SystemClock.elapsedRealtime() - LogRegVariable.lastSyncTime > 600L) {
                    // The timestamp lives in a shared static field, so the 600 ms limit also
                    // involves any other code reading or writing it.
                    LogRegVariable.lastSyncTime = SystemClock.elapsedRealtime();
                    if (userInfoListener != null) {
                        userInfoListener.onTap();
                    }
                }


                break;
            }

            // A cancel, for example when the parent takes over, springs the card back like a
            // non-dismissing release.
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                if (velocityTracker != null) {
                    finishSwipe();
                    // clean
                    velocityTracker.recycle();
                    velocityTracker = null;
                    offsetX = 0;
                    downRawX = 0;
                    downRawY = 0;
                    dragging = false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaXCurrent = event.getRawX() - downRawX;
                float deltaYCurrent = event.getRawY() - downRawY;

                // Once either axis passes the slop, the parent is told not to intercept, and the
                // card receives a cancel carrying the pointer index so its own press or click
                // handling stops.
                if (Math.abs(deltaXCurrent) > touchSlop
                        || Math.abs(deltaYCurrent) > touchSlop) {
                    dragging = true;
                    slopDeltaX = Math.abs(deltaXCurrent) > touchSlop ? deltaXCurrent > 0
                            ? touchSlop : -touchSlop
                            : 0;
                    slopDeltaY = Math.abs(deltaYCurrent) > touchSlop ? deltaYCurrent > 0
                            ? touchSlop : -touchSlop
                            : 0;

                    if (swipeView.getParent() != null) {
                        swipeView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    swipeView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                // Example: width 1000 and deltaX 250 give 1 - (1 - 0.5) = 0.5; any deltaX of 500
                // or more gives 1.
                scale = 1 - Math.max(0, Math.min(1, 1 - 2*Math.abs(deltaXCurrent) / swipeWidth));

                Log.d(logTag, "mScale:" + scale);

                if (behindCard != null) {
                    if (overlay == null) {
                        overlay = behindCard.findViewById(R.id.card_item_overlay);
                    }
                    // The overlay follows the larger axis: fadeDistance 200, dx 100 and dy 50 give
                    // alpha 0.5.
                    overlay.setAlpha(
                            Math.max(Math.abs(deltaXCurrent) / fadeDistance,
                                    Math.abs(deltaYCurrent) / fadeDistance));

                    // At progress 0.5 the card behind is scaled to 0.97 + 0.03 * 0.5 = 0.985 and
                    // moved up to half its resting offset.
                    float scaleCard = SCALES[0] + (1 - SCALES[0]) * scale;
                    behindCard.setScaleX(scaleCard);
                    behindCard.setScaleY(scaleCard);

                    behindCard.setTranslationY(behindOffsetY * (1 - scale));
                    if (thirdCard != null) {
                        // The third card moves from 0.93 scale at thirdOffsetY toward 0.97 scale
                        // at behindOffsetY.
                        float scaleThird = SCALES[1] + (SCALES[0] - SCALES[1]) * scale;
                        thirdCard.setScaleX(scaleThird);
                        thirdCard.setScaleY(scaleThird);

                        thirdCard.setTranslationY(behindOffsetY + (1 - scale) * (thirdOffsetY - behindOffsetY));
                    }
                }

                if (dragging) {

                    // A rightward drag shows the left indicator and grows the right badge up to
                    // 1.1x; a leftward drag does the mirror.
                    if (deltaXCurrent > 0) {
                        leftIndicator.setAlpha(1);
                        rightIndicator.setAlpha(0);
                        rightBadge.setScaleX(1+0.1f*scale);
                        rightBadge.setScaleY(1+0.1f*scale);
                        leftBadge.setScaleX(1);
                        leftBadge.setScaleY(1);
                    } else {
                        rightIndicator.setAlpha(1);
                        leftIndicator.setAlpha(0);
                        leftBadge.setScaleX(1+0.1f*scale);
                        leftBadge.setScaleY(1+0.1f*scale);
                        rightBadge.setScaleX(1);
                        rightBadge.setScaleY(1);
                    }

                    // Stored so the next event is shifted by the card's new translation.
                    offsetX = deltaXCurrent;
                    swipeView.setTranslationX(deltaXCurrent);
                    swipeView.setTranslationY(deltaYCurrent);
                    // rotate the other way when the card was grabbed in its lower half
                    if (downY > swipeView.getHeight() / 2.0f) {
                        // Tilts by 15 degrees per half width dragged: width 1000 and deltaX 250
                        // give 7.5 degrees.
                        swipeView.setRotation(-15 * (deltaXCurrent) / (swipeView.getWidth() / 2.0f));
                    } else {
                        swipeView.setRotation(15 * deltaXCurrent / (swipeView.getWidth() / 2.0f));
                    }
                } else {
                    // Below the slop the card stays put and both indicators and badges stay at
                    // rest.
                    rightIndicator.setAlpha(0);
                    leftIndicator.setAlpha(0);
                    resetBadges();
                }
                break;
            }
        }
        return touchResolved;
    }

    /**
     * canDismiss gates the drag on DOWN; onSwipeSettled runs when a release or cancel does not
     * dismiss; onDismissed runs when the throw-out animation ends, with true for a rightward
     * throw.
     */
    public interface DismissCallbacks {
        boolean canDismiss(View view);

        void onSwipeSettled();

        void onDismissed(boolean liked);
    }


    /**
     * isBusy decides whether a rejected DOWN is still consumed, onSwipeDecided gets the direction
     * before a throw and returns true to stop it, and onTap gets rate-limited taps.
     */
    public interface OnGetUserInfoListener {
        boolean isBusy();

        boolean onSwipeDecided(boolean bIsThickThrong);

        void onTap();
    }
}
