/*
 * Slides a top-anchored welcome-back banner into view, then slides it out and dismisses it after a
 * delay. show builds the text from a string resource plus the user name, plays the slide-in
 * animation, and starts DismissTimer on a worker thread. The timer sleeps for time milliseconds
 * and posts hide to the main thread. The slide-out animation then dismisses the dialog and
 * notifies the OnFinishedListener when it ends. The back key is ignored, and touch events the
 * dialog receives are forwarded to the host activity.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.CommonHelper;
import com.lanrato.riversdk.common.utils.TaskDispatcher;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

public class WelcomeDialog extends BaseDialog {
    public static final String TAG = WelcomeDialog.class.getSimpleName();
    private Activity activity;
    private TextView tvWelcome;
    private RelativeLayout contentView;
    /**
     * DismissTimer reads this when it runs, so setTime must be called before show for the new
     * delay to apply.
     */
    private int time = 3000;// ms 时间，默认3000ms，如有需要可通过setTime方法设定时间
    private DismissTimer dismissTimer;

    private OnFinishedListener callback;

    public WelcomeDialog(Activity activity, float windowBgAlpha, OnFinishedListener finishedListener) {
        super(activity, ResourceUtils.getStyleId(activity,"g1_welcome_dialog_style"));
        this.activity = activity;
        this.callback = finishedListener;
        // Values outside the open range 0 to 1 leave the window's dim amount untouched.
        setWindowBgAlpha(windowBgAlpha);
        initView();
        // 设置全屏
        fullScreen();
        adaptCoutout();

        // A single timer instance is reused for every show call.
        dismissTimer = new DismissTimer();
    }



    /**
     * 通过监听方式适配刘海屏
     */
    private void adaptCoutout() {
        // Cutout insets only exist from Android P onward, so earlier versions keep the default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            final Window window = this.getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() { // 避免刘海屏的影响
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets != null) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        // On a screen with a cutout, the window is stretched to fill the display.
                        // In portrait, the decor view is also padded by the top safe inset, so a
                        // 90 px notch gives 90 px of top padding.
                        if (displayCutout != null) {
                            WindowManager.LayoutParams boundlp = window.getAttributes();
                            boundlp.gravity = Gravity.CENTER;
                            boundlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            boundlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                            if (DisPlayUtil.isScreenPortrait(activity)){
                                window.getDecorView().setPadding(0, displayCutout.getSafeInsetTop(),0,0);
                            }

                            window.setAttributes(boundlp);
                        }
                    }
                    // 消费掉系统窗口边距
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        // The system window insets are consumed here, so they are not applied
                        // again further down; the cutout padding above is set by hand instead.
                        insets = insets.consumeSystemWindowInsets();
                    }
                    return insets;
                }
            });
        }
    }




    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_layout_welcome"), null);
        setContentView(contentView);
        this.contentView = contentView.findViewById(ResourceUtils.getResourceId(activity, "rl_welcome"));
        tvWelcome = contentView.findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchoring at the top matches the slide-in, which starts one full banner height above its
        // resting place.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        window.setAttributes(layoutParams);
    }


    /**
     * 显示欢迎提示
     */
    public void show(String userName) {
        // Nothing is shown for a name StringUtils.isNotEmpty rejects or when
        // CommonHelper.isActivityValid rejects the activity, and then no timer starts.
        if (StringUtils.isNotEmpty(userName)) {
            if (CommonHelper.isActivityValid(activity)) {
                super.show();
                // The name is appended directly to the resource text, with no separator added
                // here.
                String tipTxt = ResourceUtils.getString(activity, "g1_sdk_welcome_back") + userName;
                tvWelcome.setText(tipTxt);
                if (this.contentView != null) {
                    invokeAnim(true);// 显示的动画
                }
                // 开启定时器，定时后隐藏
                if (dismissTimer != null) {
                    // The delay runs on a worker thread so the sleep does not block the UI.
                    TaskDispatcher.getInstance().runOnWorker(dismissTimer);
                }
            }
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    private void invokeAnim(final boolean isIn) {
        TranslateAnimation animation;
        if (!isIn) {
            // Slide-out moves contentView from its resting place up by its own full height, and
            // slide-in does the reverse. Both last 500 ms and keep their end position because of
            // setFillAfter.
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        }else {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        }
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the slide-out ends the dialog, and dismissal happens before the listener is
                // notified.
                if (!isIn) {
                    CommonHelper.dismissSafely(WelcomeDialog.this);
                    if (callback != null) {// 关闭时，回调结果
                        callback.onFinished();
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
    }

    /**
     * 设置背景变暗程度
     *
     * @param alpha 变暗程度
     */
    private void setWindowBgAlpha(float alpha) {
        if (alpha > 0 && alpha < 1) {
            Window window = getWindow();
            window.setDimAmount(alpha);
        }
    }

    private void hideInMainThread() {
        // hide starts a view animation, so the timer's call is moved from the worker to the main
        // thread.
        TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });

    }

    @Override
    public void hide() {
        // This override replaces the plain window hide with the slide-out animation, which
        // dismisses the dialog when it finishes.
        if (this.contentView != null) {
            invokeAnim(false);
        }
    }


    @Override
    public void onBackPressed() {
        /**
         * dialog屏蔽点击返回键。
         */
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event goes to the host activity, and its result is returned as this dialog's handled
        // flag.
        return activity.dispatchTouchEvent(event);

    }

    private class DismissTimer implements Runnable {
        @Override
        public void run() {
            try {
                // An interrupt cuts the wait short, but the dialog is still hidden afterwards.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hideInMainThread();

        }
    }


    /**
     * Called once, after the slide-out animation has ended and the dialog has been dismissed.
     */
    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * Adds no methods, so any Callback can be passed wherever an OnFinishedListener is expected.
     */
    public interface Callback extends OnFinishedListener {}
}
