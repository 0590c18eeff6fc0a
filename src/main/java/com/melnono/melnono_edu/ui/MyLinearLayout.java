/*
 * Lets a LinearLayout take over horizontal drags from its children and report them to a listener.
 * Every event passes first through a GestureDetector in dispatchTouchEvent. The detector's
 * onScroll verdict is stored and then returned by onInterceptTouchEvent, which decides whether the
 * children lose the gesture. Once the layout's own onTouchEvent clears the lock set on touch-down,
 * scroll deltas are forwarded to doScroll, and doLoosen fires on every finger lift. A listener
 * must be set before touches arrive, because both callbacks are invoked without a null check.
 */
package com.melnono.melnono_edu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 可以响应滑动手势的LinearLayout
 */
public class MyLinearLayout extends LinearLayout {

    private float mDistanceX;// x轴记录滑动的距离
    private float mDistanceY;// y轴记录滑动的距离
    /**
     * Static, so one value is shared by every instance and overwritten by whichever layout
     * dispatched last.
     */
    private static boolean intercept;

    private GestureDetector mGestureDetector;
    private RelativeLayout.LayoutParams layoutParams;// 布局参数
    public OnScrollListener onScrollListener;

    private boolean isLock = false;// 是否锁上Y轴

    private int viewPagerHeight;// 布局高度

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public MyLinearLayout(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(new MySimpleGesture()); // 获取手势处理类的实例
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new MySimpleGesture()); // 获取手势处理类的实例
    }

    View.OnTouchListener mGestureListener;

    //分发事件，先交给手势处理类判断是否拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        intercept = mGestureDetector.onTouchEvent(ev); // 调用事件自定义处理方法
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            onScrollListener.doLoosen();
        }
        return super.dispatchTouchEvent(ev);
    }

    //是否拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        return intercept;
    }

    //解除锁定
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.isLock = false;
        return super.onTouchEvent(event);
    }

    // 手势处理类
    class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) { // 手指轻触屏幕时触发
            isLock = true;
            mDistanceX = 0;
            mDistanceY = 0;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {// 滑动事件（e1为按下事件，e2为当前移动事件）
            mDistanceX += distanceX;
            mDistanceY += distanceY;

            if (!isLock) {
                onScrollListener.doScroll(distanceX, distanceY);
            }

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Recomputed on each scroll event; on a 1920-pixel-high screen the limit is 640, so a
            // drag that started above that row and is still above it is left to the children.
            viewPagerHeight = displayMetrics.heightPixels / 3;

            // 纵向滑动为主，或起止点都在屏幕上方三分之一内时不拦截
            if (Math.abs(mDistanceY) > Math.abs(mDistanceX)
                    || (e1.getRawY() < viewPagerHeight && e2.getRawY() < viewPagerHeight)) {
                return false;
            } else {
                return true;
            }
        }
    }

    // 接口回调，滑动事件
    public interface OnScrollListener {
        public void doScroll(float distanceX, float distanceY);

        public void doLoosen();
    }

}
