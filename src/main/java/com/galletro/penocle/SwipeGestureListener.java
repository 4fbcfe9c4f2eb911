/*
 * Gesture callbacks for a SwipeTouchListener, reading and writing its package-visible fields. A
 * fling counts as a swipe only when vertical travel stays within the owner's tolerance, horizontal
 * travel passes its threshold, and horizontal speed is over 100 pixels per second. A right-to-left
 * fling calls onSwipeNext and a left-to-right one calls onSwipePrevious.
 */
package com.galletro.penocle;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeTouchListener owner;

    SwipeGestureListener(SwipeTouchListener swipeTouchListener) {
        owner = swipeTouchListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each gesture starts as not swiped, so isSwiped reflects only the latest gesture.
        owner.swiped = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            if (e1 != null && e2 != null) {
                if (Math.abs(e1.getRawY() - e2.getRawY()) > owner.verticalTolerance) {
                    return false;
                }
                if (e1.getRawX() - e2.getRawX() > owner.horizontalThreshold
                        && Math.abs(velocityX) > 100) {
                    owner.onSwipeNext();
                    owner.swiped = true;
                } else if (e2.getRawX() - e1.getRawX() > owner.horizontalThreshold
                        && Math.abs(velocityX) > 100) {
                    owner.onSwipePrevious();
                    owner.swiped = true;
                } else if (!owner.moved) {
                    if (owner.tapEnabled) {
                        owner.lastEvent.setAction(MotionEvent.ACTION_DOWN);
                        owner.onTap(owner.touchedView, owner.lastEvent);
                        owner.lastEvent.setAction(MotionEvent.ACTION_UP);
                    }

                } else {
                    //not swipe and not tap
                    owner.moved = false;
                }
            }
        } catch (Exception e) {
            ErrorLog.logException("PenocleSwipeListener.onFling", e);
        }

        return result;
    }
}
