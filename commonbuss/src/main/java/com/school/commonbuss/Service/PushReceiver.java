/*
 * Receives JPush broadcasts and acts only on custom messages: their text is saved with
 * GlobalInfo.addMessage, then a broadcast with the action MessageActivity.message_received tells
 * the message page to refresh.
 */
package com.school.commonbuss.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.school.commonbuss.Activity.MessageActivity;
import com.school.commonbuss.App.GlobalInfo;
import com.school.commonbuss.Utils.L;

/**
 * 极光推送的自定义消息：保存到消息列表，并通知消息页面刷新
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other JPush actions, such as notifications or registration, fall through and are
        // ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            L.e("收到推送消息：" + message);
            GlobalInfo.addMessage(message, context);
            context.sendBroadcast(new Intent(MessageActivity.message_received));
        }
    }
}
