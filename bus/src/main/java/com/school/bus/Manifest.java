/*
 * Holds the app's JPush message permission name as a constant string.
 */
package com.school.bus;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.school.bus.permission.JPUSH_MESSAGE";
  }
}
