/*
 * Keeps process-wide caches of the user record and the received message list. Each is loaded from
 * the database the first time it is asked for, then served from memory, so the Context matters
 * only for that first load. addMessage goes through getMessageList, which fills the cache before
 * the new item is put at its head and written to the database. The push-notify flag changes only
 * when initData reads it from shared preferences.
 */
package com.school.commonbuss.App;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.school.commonbuss.Bean.MessBean;
import com.school.commonbuss.Bean.UserInfo;
import com.school.commonbuss.Utils.Dao;
import com.school.commonbuss.Utils.L;
import com.school.commonbuss.Utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class GlobalInfo {
    public static boolean isJPushNotify = true;     /* 极光模式是否通知 */

    private static UserInfo userInfo;               /* 我的信息 */
    private static List<MessBean> messageList;    /* 消息列表 */

    public static UserInfo getUserInfo(Context context) {
        // Once the cache is set, by this load or by saveUserInfo, the database is not read again.
        // A failed or empty read leaves null, so the next call tries again.
        if (userInfo == null) {
            try {
                userInfo = Dao.getInstance(context).findFirst(UserInfo.class);
                List<UserInfo> list = Dao.getInstance(context).findAll(UserInfo.class);
                if (list != null) {
                    L.e("用户数据长度：" + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        UserInfo userInfo = list.get(i);
                        L.e("id= " + userInfo.getId() + " isLogin= " + userInfo.isLogin() + " schoolno= " + userInfo.getSchoolno());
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

    public static void saveUserInfo(UserInfo u) {
        // Only replaces the in-memory copy; nothing here writes it to the database.
        userInfo = u;
    }

    /*-----------------------------------------------------------------------------------*/

    public static List<MessBean> getMessageList(Context context) {
        if (messageList == null) {
            try {
                messageList = Dao.getInstance(context).findAll(
                        Selector.from(MessBean.class).orderBy("_id", true));

                if (messageList != null) {
                    L.e("消息数据长度：" + messageList.size());
                    for (MessBean item : messageList) {
                        L.e("content = " + item.getContent());
                    }
                } else {
                    L.e("消息为空");
                }

                /* 只保留最新的20条 */
                int maxSize = 20;
                if (messageList != null && messageList.size() > maxSize) {

                    int startCount = messageList.size();
                    int endCount   = messageList.size() - maxSize;
                    // Walks from the last index down to maxSize, deleting each row from both the
                    // database and the list. Going backwards keeps the lower indexes valid during
                    // removal. With 25 messages, indexes 24 to 20 are removed, leaving 20.
                    for (int i = (startCount - 1); i > (maxSize - 1); i--) {
                        Dao.getInstance(context).delete(messageList.get(i));
                        messageList.remove(i);
                        L.e("消息数太多，删除" + i);
                    }

                }

            } catch (DbException e) {
                e.printStackTrace();
            }

            // An empty list instead of null lets addMessage and other callers add items without a
            // null check.
            if (messageList == null) {
                messageList = new ArrayList<>();
            }
        }
        return messageList;
    }

    /*-----------------------------------------------------------------------------------*/

    /* 添加消息 */
    public static void addMessage(String mess, Context context) {
        MessBean messageBean = new MessBean(mess);
        getMessageList(context).add(0, messageBean);
        L.e("要保存的消息为 " + messageBean.getContent());
        try {
            /* 保存到数据库，以便下次重启使用 */
            Dao.getInstance(context).saveBindingId(messageBean);
            L.e("保存接受到的消息到数据库成功");
        } catch (DbException e) {
            e.printStackTrace();
            L.e("保存接受到的消息到数据库失败");
            try {
                // If the save fails, the whole table is dropped and the save retried. Older stored
                // messages are lost, while the in-memory list still holds them.
                Dao.getInstance(context).dropTable(MessBean.class);
                Dao.getInstance(context).saveBindingId(messageBean);
                L.e("删除表保存接受到的消息到数据库成功");
            } catch (DbException e1) {
                e1.printStackTrace();
                L.e("删除表保存接受到的消息到数据库失败");
            }
        }

    }


}
