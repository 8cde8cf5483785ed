/*
 * One-method callback contract: startNetWork takes no arguments and returns nothing.
 */
package com.school.bus.Iml;

public interface NetWorkIml {
    void startNetWork();
}
