/*
 * Builds a DbUtils handle for the database file user.db at schema version 1 with transactions
 * enabled, and logs the version the database reports.
 */
package com.school.commonbus.Utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class Dao {
    private static int version = 1;

    public static DbUtils getInstance(Context mContext) {
        // The upgrade callback logs a message and makes no schema change.
        DbUtils mDbUtils = DbUtils.create(mContext, "user.db", version, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                L.e("数据库有新版本了");
                for (int i = oldVersion; i <= newVersion; i++) {
                }
            }
        }).configAllowTransaction(true);
        L.e("数据库版本: " + mDbUtils.getDatabase().getVersion());
        return mDbUtils;
    }

    public void DaoExit(Class<?> cls) {

    }

}
