/*
 * Shows a modal loading dialog with a day or night frame animation while a TaskExecutors runs, and
 * reports the end of the task to a TaskCompleteListener. The manager acts as the task's progress
 * tracker: start hands itself to the task, which at once calls onTaskProgress and so shows the
 * dialog, and then the task runs on the shared executor. When the task ends, onPostExecute calls
 * onTaskFinished, which dismisses the dialog, frees the drawables and hands the task to the
 * callback. detachTask and restoreTask let a running task be unhooked from one manager and hooked
 * to another.
 */
package com.bravavex.app.task.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;

/**
 * 带有进程条的异步任务执行类
 * 
 */
public final class AsyncTaskManager implements OnCancelListener, TaskProgressTracker {

    /** 系统将要执行的异步任务 **/
    private TaskExecutors task;

    /** 上下文对象 **/
    private Context context;

    /** 任务执行过程中显示的进度提示信息 **/
    private String progressMessage = null;

    /** 任务执行过程中显示的进度标题 **/
    private String progressTitle = null;

    /** 进程条是否可以取消 **/
    private boolean cancelable = true;

    /** 任务执行完毕，进程条消失后，显示的提示信息 **/
    private String completeMessage;

    /** 进度条Dialog **/
    final Dialog dialog;

    private AnimationDrawable frameAnimation;
    private TextView messageView;
    
    private ImageView loadingView;
    private ImageView iconView;
    
    /** 任务监听器 **/
    private final TaskCompleteListener callback;

    /**
     * 任务管理类构造函数 1.setCancelable(true)：点击返回键，任务可以取消执行 2.setCancelable(false)：点击返回键，任务不可取消执行
     * 
     * @param context
     * @param callback
     *            任务监听器
     */
    public AsyncTaskManager(Context context, TaskCompleteListener callback) {
        this.context = context;
        this.callback = callback;
        dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setContentView(buildView(context));
        // The back key cancels the dialog, and the listener set next turns that into onCancel,
        // which cancels the task.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);
    }

    /**
     * 任务管理类构造函数
     * 
     * @param context
     * @param callback
     *            任务监听器
     * @param message
     *            任务执行过程中显示的进度提示信息
     * @param cancelable
     *            是否可以取消
     */
    public AsyncTaskManager(Context context,
            TaskCompleteListener callback, String message, boolean cancelable) {
        this.context = context;
        this.progressMessage = message;
        // cancelable must be set before buildView runs, because buildView reads it to hide the
        // cancel area or to wire its click listener.
        this.cancelable = cancelable;
        this.callback = callback;
        dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setContentView(buildView(context));
        // The back key cannot dismiss this dialog and no cancel listener is set, so only the click
        // area, when cancelable is true, can cancel the task.
        dialog.setCancelable(false);
    }

    private View buildView(Context context) {
        View content = LayoutInflater.from(context).inflate(
                R.layout.asynctask_loading_layout, null);
        RelativeLayout layout = (RelativeLayout) content
                .findViewById(R.id.async_task_loading_layout);
        messageView = (TextView) content.findViewById(R.id.async_task_loading_message);
        loadingView = (ImageView)content.findViewById(R.id.async_task_loading_anim);
        iconView = (ImageView)content.findViewById(R.id.async_task_loading_icon);
        
        // When the task is not cancelable, the whole cancel layout is hidden; otherwise a click on
        // it goes through CancelClickListener to onCancel.
        if (!cancelable) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(new CancelClickListener(this));
        }
        return content;
    }
    
    private void startAnimation() {
        // The night or day drawable set and text color are chosen each time the dialog is shown,
        // so a dialog reused across runs follows the current time.
        if(DateUtils.isNightTime()) {
            loadingView.setBackgroundResource(R.drawable.asynctask_loading_animation_night);
            messageView.setTextColor(0xFFC1C1C1);
            iconView.setImageResource(R.drawable.asynctask_loading_under_icon_night);
        } else {
            loadingView.setBackgroundResource(R.drawable.asynctask_loading_animation_day);
            messageView.setTextColor(0xFF666666);
            iconView.setImageResource(R.drawable.asynctask_loading_under_icon);
        }
        
        // The background set above must be an animation-list drawable, or this cast fails.
        frameAnimation = (AnimationDrawable) loadingView
                .getBackground();
        frameAnimation.start();
    }

    @Override
    public void onTaskFinished() {
        
        // With no completion message, the dialog is torn down before the callback runs. With one,
        // the callback runs first, then the message is put into the view and the dialog is
        // dismissed. In both branches, task is cleared only after the callback has received it.
        if(StringUtils.isBlank(completeMessage)){
            releaseResources();
            dialog.dismiss();
            callback.onTaskComplete(task);
            task = null;
        } else {
    	    callback.onTaskComplete(task);
        	
        	if(StringUtils.isBlank(completeMessage)){
        		completeMessage = context.getResources().getString(R.string.request_data_disconnect);
            }
        	
        	messageView.setText(completeMessage);
        	task = null;
        	releaseResources();
            dialog.dismiss();
        }
    }

    /**
     * 开始执行异步任务
     * 
     * @param executor
     *            异步任务
     */
    public void start(TaskExecutors executor) {
        // setProgressTracker calls onTaskProgress at once, so the dialog is shown before the task
        // is queued.
        task = executor;
        task.setProgressTracker(this);
        task.executeOnExecutor(TaskExecutors.EXECUTOR);// 执行异步任务
    }

    /**
     * 开始执行异步任务
     * 
     * @param executor
     *            异步任务
     */
    public void startWithParams(TaskExecutors executor,Object params) {
        task = executor;
        task.setProgressTracker(this);
        task.executeOnExecutor(TaskExecutors.EXECUTOR, params);// 执行异步任务
    }

    /**
     * 恢复异步任务，重新关联进度监听
     * 
     * @param obj
     *            异步任务
     */
    public void restoreTask(Object obj) {
        // Anything that is not a TaskExecutors, null included, is ignored and the current task is
        // kept. Attaching replays state: the dialog is shown again, and if the task already holds
        // a result, onTaskFinished runs at once.
        if(obj instanceof TaskExecutors) {
            task = (TaskExecutors) obj;
            task.setProgressTracker(this);
        }
    }

    /**
     * 当异步任务正在执行时调用，正在执行异步任务时更新进度提示信息，同时弹出任务进度条
     */
    @Override
    public void onTaskProgress(String message) {
        // Only a call made while the dialog is hidden changes anything. The argument is not used;
        // the text comes from progressTitle and progressMessage. For example, title "Loading" and
        // message "Card" give "Loading\nCard", and a blank title shows the message alone.
        if (!dialog.isShowing()) {
            if (StringUtils.isBlank(progressTitle)) {
                messageView.setText(progressMessage);
            } else if (StringUtils.isBlank(progressMessage)) {
                messageView.setText(progressTitle);
            } else {
                messageView.setText(progressTitle + "\n" + progressMessage);
            }
            this.startAnimation();
            dialog.show();
        }
    }

    public Object detachTask() {
        // Clearing the tracker stops the task from calling back into this manager; the returned
        // task can be handed to restoreTask on another manager.
        if (task != null) {
            task.setProgressTracker(null);
        }
        return task;
    }

    /**
     * 进度条消失后显示的提示信息
     * 
     * @param message
     */
    public void setCompleteMessage(String message) {
        this.completeMessage = message;
    }

    /** 释放资源 **/
    public void releaseResources(){
    	// Stops the frame animation and detaches drawable callbacks, so the views hold no running
    	// animation. startAnimation sets the drawables again if the dialog is shown later.
    	if ( frameAnimation != null ) {
	        frameAnimation.stop();
	    }
		
        frameAnimation = null;
        loadingView.clearAnimation();
        if(loadingView.getBackground() != null) {
            loadingView.getBackground().setCallback(null);
        }

        loadingView.setBackgroundResource(0);
        loadingView.setImageDrawable(null);
        loadingView.setBackgroundDrawable(null);
        
        if(iconView.getBackground() != null) {
            iconView.getBackground().setCallback(null);
        }
        iconView.setBackgroundResource(0);
        iconView.setImageDrawable(null);
        iconView.setBackgroundDrawable(null);
    }

    public void setProgressMessage(String message) {
        progressMessage = message;
    }

    /** 进度条标题，非空时显示在提示信息之上 **/
    public void setProgressTitle(String title) {
        progressTitle = title;
    }

    /* 以下为其他版本调用方使用的同义方法 */

    public void setMessage(String message) { setProgressMessage(message); }

    /**
     * This and the neighbouring one-line methods only forward to the matching setter, start,
     * startWithParams, restoreTask or detachTask, and add no behavior.
     */
    public void setLoadingMessage(String message) { setProgressMessage(message); }

    public void setLoadingText(String message) { setProgressMessage(message); }

    public void showProgress(String message) { setProgressMessage(message); }

    public void setTitle(String title) { setProgressTitle(title); }

    public void setLoadingTitle(String title) { setProgressTitle(title); }

    public void setErrorMessage(String message) { setCompleteMessage(message); }

    public void setFailText(String message) { setCompleteMessage(message); }

    public void showMessage(String message) { setCompleteMessage(message); }

    public void showMsg(String message) { setCompleteMessage(message); }

    public void execute(TaskExecutors executor) { start(executor); }

    public void execute(TaskExecutors executor, Object params) { startWithParams(executor, params); }

    public void executeTask(TaskExecutors executor) { start(executor); }

    public void executeTask(TaskExecutors executor, Object params) { startWithParams(executor, params); }

    public void startTask(TaskExecutors executor) { start(executor); }

    public void setupTask(TaskExecutors executor) { start(executor); }

    public void setupTask(TaskExecutors executor, Object params) { startWithParams(executor, params); }

    public void restoreTasks(Object obj) { restoreTask(obj); }

    public void restoreState(Object obj) { restoreTask(obj); }

    public void restoreInstance(Object obj) { restoreTask(obj); }

    public void restore(Object obj) { restoreTask(obj); }

    public void handleRetainedTask(Object obj) { restoreTask(obj); }

    public void setRetainedInstance(Object obj) { restoreTask(obj); }

    public void setLastInstance(Object obj) { restoreTask(obj); }

    public void setInstance(Object obj) { restoreTask(obj); }

    public void attach(Object obj) { restoreTask(obj); }

    public Object retainTask() { return detachTask(); }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for the back key and for the cancel area. The task is interrupted with cancel(true)
        // and cleared before the callback, so the listener receives null.
        this.dialog.dismiss();
        releaseResources();
        
        task.cancel(true);
        task = null;
        callback.onTaskComplete(task);
    }

}
