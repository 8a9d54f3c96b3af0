/*
 * A touch listener that lets a view be dragged. On ACTION_DOWN it records where the finger and the
 * view started. Each move places the view at its start position plus the finger's offset. A
 * release that moved less than the system touch slop on both axes counts as a click.
 */
package com.talronex.english.grammar.in.use.test.ultimate.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the touched view with the finger; a touch that does not move is a click.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * The device's scaled distance below which a movement still counts as a tap.
     */
    private final int touchSlop;
    /**
     * Set on ACTION_DOWN and read by later events of the same gesture.
     */
    private float downX, downY, startX, startY;

    public MultiTouchListener(Activity activity) {
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because event.getX() is relative to the view,
                // which moves while it is dragged.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Start 100, finger down at 50 and now at 80 gives an x of 130.
                view.setX(startX + event.getRawX() - downX);
                view.setY(startY + event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                // Both axes must stay under the slop; moving the view by the slop or more on
                // either axis is a drag, not a click.
                if (Math.abs(event.getRawX() - downX) < touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) {
                    view.performClick();
                }
                break;
        }
        // Every event is consumed, so the view's own click detection never runs; performClick
        // above is the only way a click fires.
        return true;
    }
}
