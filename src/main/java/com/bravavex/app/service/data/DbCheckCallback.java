/*
 * Turns the integer codes reported by the database download helper into the smaller set of codes
 * that DbVersionChecker passes on to its result listener.
 */
package com.bravavex.app.service.data;

import com.bravavex.app.listener.ResultListener;

/**
 * DB检查回调
 *
 */
class DbCheckCallback implements ResultListener<Integer> {
  
  final DbVersionChecker checker;
  
  DbCheckCallback(DbVersionChecker checker) {
    this.checker = checker;
  }
  
  // 将下载/更新结果码转换后通知调用方
  @Override
  public void onResult(int event, int receiverKey, Integer result) {
    // Mapping: 1 or 2 gives 2; 11, 21, 24 or 26 gives 1; 12, 14, 15, 16 or 25 gives 3; 23 gives 4.
    // Any other code sends nothing, and event and receiverKey are ignored.
    if (result.intValue() == 1
        || result.intValue() == 2) {
      this.checker.notifyResult(2);
    } else if (result.intValue() == 11) {
      this.checker.notifyResult(1);
    } else if (result.intValue() == 15
        || result.intValue() == 16
        || result.intValue() == 14 
        || result.intValue() == 12) {
      this.checker.notifyResult(3);
    } else if (result.intValue() == 21
        || result.intValue() == 26
        || result.intValue() == 24
        || result.intValue() == 12) {
      this.checker.notifyResult(1);
    } else if (result.intValue() == 25) {
      this.checker.notifyResult(3);
    } else if (result.intValue() == 23) {
      this.checker.notifyResult(4);
    }
  }
}
