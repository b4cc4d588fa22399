/*
 * Listens for flings and turns each one into one of two calls on the object passed in, chosen by
 * vertical direction; every boolean callback it overrides returns false.
 */
package com.paytm.pgsdk.p.c;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.paytm.pgsdk.p.a.c;

public class a extends GestureDetector.SimpleOnGestureListener {
    public c g;

    public a(c fragmentCallback) {
        this.g = fragmentCallback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        // Screen Y grows downward, so a start Y greater than the end Y means an upward fling;
        // equal Y values take the else branch.
        if (event1.getY() > event2.getY()) {
            // Swipe up
            g.m();
        } else {
            // Swipe Down
            g.l();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }
}
