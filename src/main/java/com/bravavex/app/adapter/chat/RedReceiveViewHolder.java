/*
 * Holds the six views of one receive-record row, filled once when RedReceiveAdapter inflates the
 * row and reused for later binds. It also keeps the adapter that created it.
 */
package com.bravavex.app.adapter.chat;

import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class RedReceiveViewHolder {
    
    final RedReceiveAdapter adapter;

    RedReceiveViewHolder(RedReceiveAdapter adapter) {
        this.adapter = adapter;
    }
    
    CircularImage avatar; //头像
    TextView nameView; //用户昵称
    TextView timeView; //领取时间
    TextView backgroundView; //用户背景底框
    TextView unitView; //金额单位
    TextView valueView; //金额
}
