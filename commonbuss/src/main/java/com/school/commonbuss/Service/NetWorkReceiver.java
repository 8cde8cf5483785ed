package com.school.commonbuss.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.school.commonbuss.App.MyApp;
import com.school.commonbuss.Utils.NetUtils;

public class NetWorkReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
    	// Posts "netConnect" only when a connection is present. Losing the connection posts nothing.
    	if(NetUtils.isConnected(context)){
    		MyApp.getBus().post("netConnect");
    	}
    }
}
