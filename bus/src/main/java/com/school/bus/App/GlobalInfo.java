/*
 * Keeps process-wide state in static fields: a notification flag, the current user and the message
 * list. The user and messages are loaded lazily from the database through Dao on first request and
 * then served from memory. addMessage goes through getMessageList, so the list is loaded and
 * trimmed before new messages are put at its front and saved. Nothing is synchronized, so callers
 * share the same mutable list.
 */
package com.school.bus.App;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.school.bus.Bean.MessBean;
import com.school.bus.Bean.UserInfo;
import com.school.bus.Utils.Dao;
import com.school.bus.Utils.L;
import com.school.bus.Utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class GlobalInfo {

    /**
     * Stays true until initData copies the stored preference over it.
     */
    public static boolean isJPushNotify = true;
    private static UserInfo userInfo;
    private static List<MessBean> messageList;

    public static UserInfo getUserInfo(Context context) {
        // A failed load leaves the field null, so the next call tries the database again.
        if (userInfo == null) {
            try {
                userInfo = Dao.getInstance(context).findFirst(UserInfo.class);
                // All rows are read only to log them; the cached value is just the first row.
                List<UserInfo> list = Dao.getInstance(context).findAll(UserInfo.class);
                if (list != null) {
                    L.e("用户数据长度：" + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        UserInfo info = list.get(i);
                        L.e("id= " + info.getId() + " isLogin= " + info.isLogin()
                                + " schoolno= " + info.getSchoolno());

                    }
                }


            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public static void initData() {
        isJPushNotify = MySharedPreferences.getBooleanTrueByKey(CommonConfig.JPushIsNotifyFlag);
    }

    /**
     * Replaces only the in-memory copy; nothing is written to the database here.
     */
    public static void saveUserInfo(UserInfo ui) {
        userInfo = ui;
    }

    public static List<MessBean> getMessageList(Context context) {
        if (messageList == null) {
            try {
                Selector selector = Selector.from(MessBean.class);
                // The true flag sorts by "_id" descending, so index 0 is the newest row and the
                // tail holds the oldest.
                selector.orderBy("_id", true);
                messageList = Dao.getInstance(context).findAll(selector);

                if(messageList != null){
                    L.e("消息数据长度：" + messageList.size());
                    for (MessBean mb : messageList) {
                        L.e("content = " + mb.getContent());
                    }
                } else {
                    L.e("消息为空");
                }

                // Trimming happens only on the first load; messages added later are not trimmed
                // until the next process start.
                if (messageList != null && messageList.size() > 20) {
                    int size = messageList.size();

                    // 只保留最新的20条消息
                    for (int i = size - 1; i > 19; i--) {
                        Dao.getInstance(context).delete(messageList.get(i));
                        messageList.remove(i);
                        L.e("消息数太多，删除" + i);
                    }
                }

            } catch (DbException e) {
                e.printStackTrace();
            }

            // Covers both an empty query result and an exception thrown before assignment, so
            // callers never get null.
            if(messageList == null){
                messageList = new ArrayList<>();
            }
        }
        return messageList;
    }

    public static void addMessage(String text , Context mContext) {
        MessBean messBean = new MessBean(text);
        // Putting it at index 0 matches the newest-first order of the loaded list.
        getMessageList(mContext).add(0, messBean);
        L.e("要保存的消息为 " + messBean.getContent());


        try {
            Dao.getInstance(mContext).saveBindingId(messBean);
            L.e("保存接受到的消息到数据库成功");
        } catch (DbException e) {
            e.printStackTrace();
            L.e("保存接受到的消息到数据库失败");
            //删除表后重新保存
            try {
                // Dropping the table removes every stored message, but the in-memory list still
                // holds them, so memory and database differ until restart.
                Dao.getInstance(mContext).dropTable(MessBean.class);
                Dao.getInstance(mContext).saveBindingId(messBean);
                L.e("删除表保存接受到的消息到数据库成功");
            } catch (DbException e1) {
                e1.printStackTrace();
                L.e("删除表保存接受到的消息到数据库失败");
            }
        }
    }
}
