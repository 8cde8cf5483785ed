/*
 * Callback contract with a single method for reacting to a network change.
 */
package com.school.commonbus.Iml;

/**
 * 判断网络变化后的操作
 */
public interface NetWorkIml {
    public void startNetWork();
}
