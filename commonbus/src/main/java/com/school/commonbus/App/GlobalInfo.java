/*
 * Keeps the signed-in user and the pushed message list in static caches. Each is loaded lazily
 * from the Dao database on first access and reused afterwards. Messages are read newest first and
 * trimmed to twenty rows on that first load. addMessage prepends to the same cached list and
 * persists the new row. initData must run for isJPushNotify to reflect the stored preference
 * instead of its initial true.
 */
package com.school.commonbus.App;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.school.commonbus.Bean.MessBean;
import com.school.commonbus.Bean.UserInfo;
import com.school.commonbus.Utils.Dao;
import com.school.commonbus.Utils.L;
import com.school.commonbus.Utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class GlobalInfo {
  private static UserInfo userInfo;
  private static List<MessBean> messageList;

  public static boolean isJPushNotify = true;

  /**
   * Queries only while the cache is null, and the full table is read just to log each row. On
   * DbException the cache stays null, so the next call retries.
   */
  public static UserInfo getUserInfo(Context context) {
    if (userInfo == null) {
      try {
        userInfo = Dao.getInstance(context).findFirst(UserInfo.class);

        List<UserInfo> us = Dao.getInstance(context).findAll(UserInfo.class);
        if (us != null) {
          L.e("用户数据长度：" + us.size());
          for (int i = 0; i < us.size(); i++) {
            UserInfo u = us.get(i);
            L.e("id= " + u.getId() +
                " isLogin= " + u.isLogin() +
                " schoolno= " + u.getSchoolno());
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
   * Replaces only the in-memory copy; nothing is written to the database.
   */
  public static void saveUserInfo(UserInfo u) {
    userInfo = u;
  }

  public static List<MessBean> getMessageList(Context context) {
    if (messageList == null) {
      try {
        // The true flag asks xUtils for descending order on _id, so index 0 is the newest row.
        messageList = Dao.getInstance(context).findAll(Selector.from(MessBean.class)
            .orderBy("_id", true));

        if (messageList != null) {
          L.e("消息数据长度：" + messageList.size());
          for (MessBean m : messageList) {
            L.e("content = "+m.getContent());
          }
        } else {
          L.e("消息为空");
        }

        // keep only the newest messages
        int maxCount = 20;
        if (messageList != null && messageList.size() > maxCount) {
          int all = messageList.size();
          int delete = all - maxCount;
          // Walks backwards so each remove(i) drops the current tail without shifting unvisited
          // items. With 25 rows it deletes indices 24 to 20, leaving 20.
          for (int i = all-1; i > maxCount - 1; i--) {
            Dao.getInstance(context).delete(messageList.get(i));
            messageList.remove(i);
            L.e("消息数太多，删除"+i);
          }
        }
      } catch (DbException e) {
        e.printStackTrace();
      }

      if (messageList == null) {
        messageList = new ArrayList<>();
      }
    }

    return messageList;
  }

  public static void addMessage(String mess,Context context) {
    MessBean bean = new MessBean(mess);
    // Index 0 keeps the cached list newest first. The twenty-row cap is applied only on first
    // load, so the list can grow past twenty during one run.
    getMessageList(context).add(0,bean);

    L.e("要保存的消息为 "+bean.getContent());
    try {
      Dao.getInstance(context).saveBindingId(bean);
      L.e("保存接受到的消息到数据库成功");
    } catch (DbException e) {
      e.printStackTrace();
      L.e("保存接受到的消息到数据库失败");
      try {
        // A failed save drops the whole message table and retries, discarding all earlier stored
        // rows while the in-memory list still holds them.
        Dao.getInstance(context).dropTable(MessBean.class);
        Dao.getInstance(context).saveBindingId(bean);
        L.e("删除表保存接受到的消息到数据库成功");
      } catch (DbException ee) {
        ee.printStackTrace();
        L.e("删除表保存接受到的消息到数据库失败");
      }
    }
  }
}
