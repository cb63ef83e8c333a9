package com.lanrato.riversdk.common.utils;

/** Thread dispatcher: {@link #runOnWorker(Runnable)} runs on {@link ThreadHelper}, {@link #runOnMainThread(Runnable)} posts to the main looper. */
public class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void runOnWorker(Runnable task) {
        ThreadHelper.getInstance().execute(task);
    }

    public void runOnMainThread(Runnable task) {
        // A zero delay still posts to the main queue, so the task runs later even when called on
        // the main thread.
        ThreadUtils.getExecutor().postDelayed(task, 0);
    }
}
