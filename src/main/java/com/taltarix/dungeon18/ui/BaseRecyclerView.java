/*
 * Passes touch events on only while no view animation of this list is running. onAnimationStart
 * sets a flag, onAnimationEnd clears it, and while the flag is set dispatchTouchEvent returns true
 * without dispatching the event.
 */
package com.taltarix.dungeon18.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 动画播放期间屏蔽触摸事件的 RecyclerView。
 */
public class BaseRecyclerView extends RecyclerView {
    private boolean animating = false;
    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(animating) {
            return true;
        }
        else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }
}
