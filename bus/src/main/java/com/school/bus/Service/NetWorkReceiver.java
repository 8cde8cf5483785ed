/*
 * Broadcast receiver that, whenever NetUtils.isConnected reports a connection, posts an empty
 * string on the bus from MyApp.getBus(); when there is no connection it posts nothing.
 */
package com.school.bus.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.school.bus.App.MyApp;
import com.school.bus.Utils.NetUtils;

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetUtils.isConnected(context)) {
            MyApp.getBus().post("");
        }

    }

}
