/*
 * A TextViewTypeFace that shows elapsed or remaining time as mm:ss, using two separate timing
 * paths. startCountdown runs a CountDownTimer that rewrites the text each second and calls the
 * finish listeners at the end. startTimer and resumeTimer post a Runnable on a Handler that moves
 * currentMillis by 1000 each second and passes it to a TimeListener or to updateText. running
 * stays true until stopTimer, release or the end of a countdown, and until then both start methods
 * do nothing. Detaching from the window calls release, which drops all listeners and stops both
 * paths.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;

public class TimeText extends TextViewTypeFace{
    //计时器
    private CountDownTimer countDownTimer;
    private TimeListener listener;
    @Deprecated
    private OnFinishListener finishListener;
    private OnFinishWithTextListener finishWithTextListener;
    /**
     * Created on the constructing thread, so the ticker runs on that thread's looper.
     */
    private Handler handler = new Handler();

    //记录计时器当前走到的毫秒数
    private long currentMillis = 0;
    //true 为倒计时
    private boolean countDown = false;
    //计时是否进行中
    private boolean running = false;

    /**
     * Posted with no delay, and the value is stepped before it is shown, so counting up from 5000
     * first shows 6000.
     */
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            currentMillis = countDown ? (currentMillis - 1000) : (currentMillis + 1000);
            //顺计时
            if (!countDown) {
                // A start time in the future gives a negative value; it is clamped to 0 and
                // counting goes on from there.
                if (currentMillis < 0) {//小于0，直接设置为0
                    currentMillis = 0;
                }
                notifyTick();//展示
                //1000毫秒计时器
                handler.postDelayed(this, 1000);
            } else {
                // Example: counting down from 3000, the runs show 2000, 1000 and 0; the fourth run
                // goes below 0, calls onTimeUp and does not post again.
                if (currentMillis < 0) {
                    //结束计时
                    if (listener != null)
                        listener.onTimeUp();
                    handler.removeCallbacks(this);
                    running = false;
                } else {
                    notifyTick();//展示
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    public TimeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeText(Context context) {
        this(context, null);
    }

    public TimeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //用于列表中的倒计时结束回调
    @Deprecated
    public void setTimeChangeListenerForList(OnFinishListener listener) {
        if (this.finishListener != null) {
            this.finishListener = null;
        }
        this.finishListener = listener;
    }

    //用于列表中的倒计时结束回调
    public void setTimeChangeListenerForList2(OnFinishWithTextListener listener) {
        if (this.finishWithTextListener != null) {
            this.finishWithTextListener = null;
        }
        this.finishWithTextListener = listener;
    }

    //倒计时
    public void startCountdown(long millis) {
        //取消之前的倒计时
        if(countDownTimer != null)
            countDownTimer.cancel();
        //创建并开始新的计时器
        countDownTimer = new CountdownTimerImpl(millis);
        countDownTimer.start();
    }
    //取消倒计时
    public void cancelCountdown() {
        if(countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * 开始计时 计时器
     * @param time 倒计时为剩余毫秒数，顺计时为开始时间戳
     * @param countDown true 倒计时
     */
    public synchronized void startTimer(long time,boolean countDown) {
        // When counting up, the start timestamp becomes elapsed milliseconds: a start 90 000 ms
        // ago gives 90 000, and the first tick adds 1000, so 01:31 is shown.
        time = !countDown ? (System.currentTimeMillis() - time) : time;
        startInternal(time, countDown);
    }

    /**
     * direction true counts down; while running is set, the call is ignored.
     */
    private void startInternal(long time,boolean direction) {
        if(!running) {
            running = true;
            // A detached view released its handler; a new start makes another.
            if (handler == null) handler = new Handler();
            this.countDown = direction;
            this.currentMillis = time;
            handler.postDelayed(ticker,0);
        }
    }

    /**
     * Takes currentMillis as it is, with no timestamp conversion, so a value saved from onTick2
     * continues from that point.
     */
    public synchronized void resumeTimer(long currentMillis,boolean countDown) {
        startInternal(currentMillis,countDown);
    }
    //关闭计时器
    public void stopTimer() {
        // The listener's onCancel is called even when no timer was running.
        if(handler != null) {
            handler.removeCallbacks(ticker);
        }
        if(listener != null) {
            listener.onCancel();
        }
        running = false;
    }
    //更新时间提醒
    private void notifyTick() {
        // When a TimeListener is set, the text is not updated here, and the listener has to show
        // the time itself.
        if(listener != null) {
            listener.onTick2(currentMillis);
        } else {
            updateText(currentMillis);
        }
    }
    //渲染时间
    public void updateText(long millUntilFinished) {
        // Example: 125 000 ms gives 02:05. Minutes are not capped at 59, so 3 700 000 ms gives
        // 61:40.
        int minute = (int) (millUntilFinished / 60 / 1000);
        int sec = (int) (millUntilFinished / 1000 % 60);
        setText((minute < 10 ? ("0" + minute) : minute) + ":" + (sec < 10 ? ("0" + sec) : sec));
    }

    public void setTimeChangeListener(TimeListener listener) {
        if(this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    /**
     * 从当前界面移走界面
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After release, a later startTimer creates a new handler, but every listener has to be
        // set again.
        release();
    }

    /**
     * 资源释放
     */
    public void release() {
        listener = null;
        finishListener = null;
        finishWithTextListener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(ticker);
            handler = null;
        }
        running = false;
    }

    public interface TimeListener {
        void onTick2(long millis);
        void onCancel();
        void onTimeUp();
    }

    @Deprecated
    public interface OnFinishListener {
        void onFinish2();
    }

    public interface OnFinishWithTextListener {
        void onFinish3(TimeText timeText);
    }

    /**
     * Ticks write the text directly and do not pass through TimeListener; the interval is 1000 ms.
     */
    class CountdownTimerImpl extends CountDownTimer {

        CountdownTimerImpl(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateText(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Both finish listeners can be set at once, and each one is called.
            if (finishListener != null)
                finishListener.onFinish2();
            if (finishWithTextListener != null) {
                finishWithTextListener.onFinish3(TimeText.this);
            }
        }
    }

}
