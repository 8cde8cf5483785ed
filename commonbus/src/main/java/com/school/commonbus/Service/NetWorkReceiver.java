/*
 * Broadcast receiver that posts an empty string event on the app-wide bus from MyApp whenever a
 * delivered broadcast finds the device connected.
 */
package com.school.commonbus.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.school.commonbus.App.MyApp;
import com.school.commonbus.Utils.NetUtils;

/**
 * 监听网络变化的广播接收者
 *
 */
public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        /**
         * 判断是否联网，有网络时通过总线发送事件
         */
        if (NetUtils.isConnected(context)) {
            MyApp.getBus().post("");
        }
    }


}
