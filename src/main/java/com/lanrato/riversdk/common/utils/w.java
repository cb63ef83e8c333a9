package com.lanrato.riversdk.common.utils;

/** Thread dispatcher: {@link #a(Runnable)} runs on {@link ThreadHelper}, {@link #b(Runnable)} posts to the main looper. */
public class w {

    private static final w INSTANCE = new w();

    public static w a() {
        return INSTANCE;
    }

    public void a(Runnable task) {
        ThreadHelper.getInstance().execute(task);
    }

    public void b(Runnable task) {
        ThreadUtils.getExecutor().postDelayed(task, 0);
    }
}
