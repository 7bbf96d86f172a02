package com.bravavex.app.task.progress;

/**
 * 异步任务执行时的状态接口： 1、执行过程中，2、执行完毕后
 * 
 */
public interface TaskProgressTracker {

    /**
     * 执行过程中
     * 
     * @param message
     *            提示信息
     */
    void onTaskProgress(String message);

    /**
     * 执行完毕后
     */
    void onTaskFinished();
}
