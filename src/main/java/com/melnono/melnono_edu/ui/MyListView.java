/*
 * Adds pull-to-refresh to a ListView whose first child is a header with an arrow image, a status
 * text and a last-refresh time. On a press, onTouchEvent records the press point and the header
 * views. On a move, a downward drag at the top of the list becomes a halved scroll offset, with
 * arrow and text updates. On release, the list animates back, and dorefresh is called if the pull
 * passed one eleventh of the screen height. onInterceptTouchEvent lets YScrollDetector refuse
 * interception once a drag turns horizontal, until the finger lifts.
 */
package com.melnono.melnono_edu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.melnono_edu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView
 */
public class MyListView extends ListView {

    private float mLastDownY = 0f;// 按下时的Y轴坐标
    /**
     * Negative while the finger is below the press point, that is while pulling down; after a
     * pulling move it holds half the raw distance.
     */
    private int mDistance = 0;// (mLastDownY - 当前Y轴)距离
    private int refreshDistance = 0;// 记录上一次mDistance的值

    private View refresh;// 刷新控件
    private ImageView iv_refresh;
    private RotateAnimation rotateAnimation;// 旋转动画
    private TextView tv_refresh;// 刷新状态
    private TextView tv_refresh_time;// 刷新时间
    private Context mContext;
    private boolean moved;// 判断是否滑动过
    private String refreshText = "下拉可以刷新";// 当前刷新提示文字
    private String lastRefreshText = "下拉可以刷新";// 上一次刷新提示文字
    /**
     * Read once when the view is built; every screen-height limit below uses its heightPixels.
     */
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    private SimpleDateFormat sDateFormat;// 时间格式化
    private String date;// 上次刷新时间
    private GestureDetector mGestureDetector;// 手势检测
    private boolean canScroll;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");// 定义日期格式
        date = sDateFormat.format(new java.util.Date());//当前时间
        mGestureDetector = new GestureDetector(new YScrollDetector());//实例化YScrollDetector手势检测
        canScroll = true;
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the list is at its first item, any event in the upper third of the screen is
        // consumed here and reaches neither the switch nor the ListView's own scrolling.
        if (ev.getRawY() < displayMetrics.heightPixels / 3
                && getFirstVisiblePosition() == 0) {
            return true;//判断下拉刷新的位置，避免和其他上下滑动动作冲突
        } else {
            try {
                switch (ev.getAction()) { //获取事件的动作
                    case MotionEvent.ACTION_DOWN://按下状态
                        refreshText = "下拉可以刷新";
                        lastRefreshText = "下拉可以刷新";
                        moved = false;
                        mLastDownY = ev.getY();
                        if (getFirstVisiblePosition() == 0) {
                            // The header views are looked up again on each press; if child 0 lacks
                            // these ids, the resulting exception is caught below and printed.
                            refresh = getChildAt(0);//刷新头部的子View
                            iv_refresh = (ImageView) refresh
                                    .findViewById(R.id.iv_refresh);
                            tv_refresh = (TextView) refresh
                                    .findViewById(R.id.tv_refresh);
                            tv_refresh_time = (TextView) refresh
                                    .findViewById(R.id.tv_refresh_time);
                            tv_refresh_time.setText("上次刷新:" + date);//显示上次刷新时间
                        }

                        break;
                    case MotionEvent.ACTION_UP://弹起
                        // A move that was not a pull resets mDistance to zero, so releasing after
                        // it takes the plain ListView path.
                        if (mDistance != 0 && moved) {
                            // Starts the list shifted down by the pulled amount and slides it back
                            // over 300 ms; with mDistance -200 it moves from 200 px to 0, while
                            // scrollTo below resets the real offset at once.
                            TranslateAnimation am = new TranslateAnimation(0, 0, -mDistance, 0);
                            am.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // mDistance here is the halved value from the last move. It
                                    // must reach one eleventh of screen height: 1920 / 11 =
                                    // 174 px, which takes about 348 px of finger travel.
                                    if (mDistance <= -displayMetrics.heightPixels / 11) {
                                        // Runs outside the try block, so a listener must be set
                                        // before the first release past the limit.
                                        onRefreshListener.dorefresh();//回调刷新
                                        sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");// 定义日期格式
                                        date = sDateFormat.format(new java.util.Date());//更新刷新时间
                                    }
                                }
                            });
                            am.setDuration(300);
                            startAnimation(am);
                            scrollTo(0, 0);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://move动作
                        moved = true;
                        // Keeps the offset from the previous move, so the status text below is
                        // chosen from that older value, one event behind the finger.
                        refreshDistance = mDistance;
                        // Measured from the press point rather than the last move, because the
                        // baseline only moves when the drag is not a pull.
                        mDistance = (int) (mLastDownY - ev.getY());
                        // A drag counts as a pull only while the list shows its first item and
                        // that item sits flush against the top.
                        if (mDistance < 0 && getFirstVisiblePosition() == 0
                                && getChildAt(0).getTop() == 0) {
                            if (refreshDistance <= -displayMetrics.heightPixels / 11) {
                                tv_refresh.setText("松开可以刷新");
                            } else {
                                tv_refresh.setText("下拉可以刷新");
                            }
                            refreshText = (String) tv_refresh.getText();
                            // Rotates the arrow only when the status text changes, so it flips
                            // once each time the limit is crossed in either direction.
                            if (refreshText.equals(lastRefreshText)) {
                            } else {
                                // 旋转动画
                                float pivotX = iv_refresh.getWidth() / 2f;
                                float pivotY = iv_refresh.getHeight() / 2f;
                                if ("松开可以刷新".equals(refreshText)) {
                                    rotateAnimation = new RotateAnimation(0,
                                            -180, pivotX, pivotY);
                                    rotateAnimation.setDuration(300);
                                    // setFillAfter keeps the arrow at its final angle after the
                                    // 300 ms rotation.
                                    rotateAnimation.setFillAfter(true);
                                    iv_refresh.startAnimation(rotateAnimation);
                                    iv_refresh.setImageResource(R.drawable.refresh_icon);
                                }
                                if ("下拉可以刷新".equals(refreshText)) {
                                    rotateAnimation = new RotateAnimation(0, 180, pivotX, pivotY);
                                    rotateAnimation.setDuration(300);
                                    rotateAnimation.setFillAfter(true);
                                    iv_refresh.startAnimation(rotateAnimation);
                                    iv_refresh.setImageResource(R.drawable.refresh_icon1);
                                }
                            }
                            lastRefreshText = refreshText;
                            // Halving makes the list lag the finger: a 400 px downward pull from
                            // the press point scrolls the content by 200 px.
                            mDistance /= 2;
                            scrollTo(0, mDistance);
                            return true;
                        }
                        // When the drag is not a pull, the baseline follows the finger, so a later
                        // pull is measured from here.
                        mLastDownY = ev.getY();
                        mDistance = 0;
                        break;
                    default://默认状态
                        break;
                }
            } catch (Exception e) {
                // Exceptions from the header handling are printed, and the event then goes to the
                // ListView.
                e.printStackTrace();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 手指抬起后重新允许纵向滚动判断
        if(ev.getAction()==MotionEvent.ACTION_UP){
            // Lifting the finger re-arms the direction check for the next gesture.
            canScroll=true;
        }
        //父类要拦截且手势判断为纵向滑动时才拦截
        if ( super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return false;
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        public void dorefresh();
    }

    // 手势类，判断是否为纵向滑动
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Once a step moves more across than down, say 10 px across and 4 px down, canScroll
            // stays false and interception is refused until a lift resets it.
            if (canScroll) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
            }
            return canScroll;
        }
    }
}
