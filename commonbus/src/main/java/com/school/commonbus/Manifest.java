/*
 * Holds the custom push message permission name as a string constant.
 */
package com.school.commonbus;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.school.commonbus.permission.JPUSH_MESSAGE";
    }
}
