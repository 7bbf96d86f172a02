package com.bravavex.app.callback;

import com.bravavex.app.listener.ResultListener;

/**
 * 结果回调：onResult(结果类型, 结果代码, 结果数据)
 * 与ResultListener相同，可传给以ResultListener为参数的方法
 */
public interface ResultCallback<T> extends ResultListener<T> {

}
