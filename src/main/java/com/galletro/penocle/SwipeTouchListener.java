/*
 * Abstract touch listener that turns touches on a view into tap and horizontal swipe callbacks.
 * onTouch records the down position and whether the finger left the view's screen bounds, and
 * fires onTap itself on an in-bounds release. It also passes each event to a GestureDetector whose
 * SwipeGestureListener reads these fields and calls the swipe methods. Limits come from the
 * screen: a swipe needs a quarter of the width horizontally and at most a quarter of the height
 * vertically.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener implements View.OnTouchListener {

    MotionEvent lastEvent;
    private final GestureDetector gestureDetector;
    /**
     * Static, so these size-based limits are shared by every instance and recomputed by each new
     * one.
     */
    static int horizontalThreshold;
    private float downX = 0;
    private float downY = 0;
    static int verticalTolerance;
    private static int tapSlop;
    private Rect touchBounds;
    View touchedView;
    boolean moved = false;

    boolean swiped = false;
    boolean tapEnabled = true;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(new SwipeGestureListener(this));
        int displayHeight = PenocleUtil.getScreenHeight(context);
        horizontalThreshold = PenocleUtil.getScreenWidth(context) / 4;
        verticalTolerance = displayHeight / 4;
        tapSlop = displayHeight / 15;
    }

    public abstract void onSwipePrevious();

    public abstract void onSwipeNext();

    public abstract void onTap(View view, MotionEvent event);

    public boolean isSwiped() {
        return swiped;
    }

    /**
     * Returns whether the last release counted as a tap, then re-enables taps for the next
     * gesture.
     */
    public boolean consumeTap() {
        boolean result = tapEnabled;
        tapEnabled = true;
        return result;
    }

    private void resetTouch(View view) {
        if (view != touchedView) {
            touchedView = null;
            touchBounds = new Rect();
            moved = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        resetTouch(v);

        //kept so the gesture listener can report taps with it
        this.lastEvent = event;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchedView = v;
            downX = event.getRawX();
            downY = event.getRawY();
            touchedView.getGlobalVisibleRect(touchBounds);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!touchBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                moved = true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!moved) {
                if (isTap(event)) {
                    this.lastEvent.setAction(MotionEvent.ACTION_DOWN);
                    onTap(touchedView, this.lastEvent);
                    this.lastEvent.setAction(MotionEvent.ACTION_UP);
                }
            }
        }
        boolean result = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clears moved after a drag shorter than 500 ms, so a fast swipe that left the bounds
            // does not block taps in later gestures on the same view.
            if (moved && (event.getEventTime() - event.getDownTime() < 500)) {
                moved = false;
            }
        }
        return result;
    }

    /**
     * Both axes must stay under tapSlop, one fifteenth of the screen height, from the down point;
     * with a 1500-pixel height that is under 100 pixels each way. A zero down coordinate skips the
     * check and counts as a tap.
     */
    private boolean isTap(MotionEvent event) {
        boolean tap = true;
        tapEnabled = true;

        if (event != null && downX !=0 && downY != 0 && !moved) {
            float dx = Math.abs(event.getRawX() - downX);
            float dy = Math.abs(event.getRawY() - downY);
            boolean withinSlop = (dy < tapSlop);
            boolean withinSlopX = (dx < tapSlop);
            tap = withinSlop && withinSlopX;
            if (!tap) {
                tapEnabled = false;
            }
        }

        return tap;
    }
}
