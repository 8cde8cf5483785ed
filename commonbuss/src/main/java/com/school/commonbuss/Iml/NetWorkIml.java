/*
 * Declares one no-argument hook, startNetWork, for implementing classes to fill in.
 */
package com.school.commonbuss.Iml;

/**
 * 网络监听相关接口
 */
public interface NetWorkIml {

	void startNetWork();
}
