package com.bravavex.app.task.progress;

/**
 * 异步任务执行结束后，监听器接口
 * 
 */
public interface TaskCompleteListener {

    /**
     * 执行任务完毕后，调用本方法：界面根据任务执行结果对数据、记录进行处理
     * 
     * @param task
     *            执行结果，异步任务实例
     */
    void onTaskComplete(TaskExecutors task);
}
