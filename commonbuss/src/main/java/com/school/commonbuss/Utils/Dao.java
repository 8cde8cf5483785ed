/*
 * Opens the xUtils database "user.db" at version 1 with transactions enabled, then logs the
 * version that the opened database reports. Each call goes through DbUtils.create with the same
 * name and version.
 */
package com.school.commonbuss.Utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 数据库管理类
 */
public class Dao {

	private static int version = 1;

	public static DbUtils getInstance(Context context) {
		DbUtils dbUtils = DbUtils.create(context, "user.db", version, new DbUtils.DbUpgradeListener() {

			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				L.e("数据库有新版本了");
				for (int i = oldVersion; i <= newVersion; i++) {
				}
			}
		}).configAllowTransaction(true); // 开启事务

		L.e("数据库版本: " + dbUtils.getDatabase().getVersion());
		return dbUtils;
	}

	public void DaoExit(Class<?> cls) {

	}
}
