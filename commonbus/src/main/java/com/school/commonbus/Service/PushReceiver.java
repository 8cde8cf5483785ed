/*
 * Handles JPush custom-message broadcasts. A non-empty message is stored through
 * GlobalInfo.addMessage, and a message_received broadcast lets MessageActivity refresh its list.
 * GlobalInfo.initData runs before isJPushNotify is read, and that flag decides whether a tray
 * notification that opens MessageActivity is posted.
 */
package com.school.commonbus.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.school.commonbus.Activity.MessageActivity;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.R;
import com.school.commonbus.Utils.L;

/**
 * 接收极光推送的自定义消息：保存到消息列表，通知消息界面刷新，
 * 设置中打开了消息通知时在通知栏显示
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other JPush action reaching this receiver returns here.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) return;
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        L.e("收到推送消息 " + message);
        // Null or empty messages are still logged, but they are neither stored nor shown.
        if (TextUtils.isEmpty(message)) return;
        GlobalInfo.addMessage(message, context);
        context.sendBroadcast(new Intent(MessageActivity.message_received));
        GlobalInfo.initData();
        if (GlobalInfo.isJPushNotify) {
            Intent open = new Intent(context, MessageActivity.class);
            // NEW_TASK is required because the activity is launched from a receiver context rather
            // than an Activity.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id comes from the message text, so a repeated message replaces its earlier
            // notification while different texts stack.
            manager.notify(message.hashCode(), builder.build());
        }
    }
}
