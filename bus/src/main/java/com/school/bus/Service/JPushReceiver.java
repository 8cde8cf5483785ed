/*
 * A receiver that acts on one JPush action only, passing the message text into GlobalInfo storage
 * and then broadcasting a refresh signal.
 */
package com.school.bus.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.school.bus.Activity.MessageActivity;
import com.school.bus.App.GlobalInfo;
import com.school.bus.Utils.L;

/**
 * 接收极光推送的自定义消息：保存到消息列表，并通知打开着的消息界面刷新
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other action, or an intent without extras, is ignored, which keeps getString from
        // running on a null bundle.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            L.e("接收到推送的自定义消息: " + message);
            GlobalInfo.addMessage(message, context);
            context.sendBroadcast(new Intent(MessageActivity.message_received));
        }
    }
}
