/*
 * Opens the xUtils database user.db at schema version 1 with transactions enabled and logs the
 * version the database reports. The upgrade listener only logs.
 */
package com.school.bus.Utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class Dao {

    private static int version = 1;

    /**
     * Raising version above the stored schema version makes the library call onUpgrade with the
     * old and new numbers.
     */
    public static DbUtils getInstance(Context context) {
        DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                L.e("\u6570\u636e\u5e93\u6709\u65b0\u7248\u672c\u4e86");
                for (int i = oldVersion; i <= newVersion; i++) {
                }
            }
        };

        DbUtils dbUtils = DbUtils.create(context, "user.db", version, upgradeListener).configAllowTransaction(true);
        L.e("\u6570\u636e\u5e93\u7248\u672c: " + dbUtils.getDatabase().getVersion());
        return dbUtils;
    }
    public void DaoExit(Class<?> classes) {
    }
}
