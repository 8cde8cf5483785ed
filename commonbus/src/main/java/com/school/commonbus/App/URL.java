/*
 * Defines the server endpoints as constants, each built by appending an action name to a base
 * string. Because they are static final concatenations of constants, Java treats them as
 * compile-time constants and inlines them into callers. Changing the base therefore requires
 * recompiling every class that uses these endpoints.
 */
package com.school.commonbus.App;

public class URL {
  private static final String host_local = "http://192.168.1.102:8080/xct/xct!";

  /**
   * Every public endpoint below concatenates this base, so it alone decides which server the
   * requests reach.
   */
  private static final String host = "http://203.0.113.10/xct/xct!";

  private static final String host_publish = "http://203.0.113.10/xct/xct!";

  public static final boolean isPublish = true;
  public static final String nothing = host + "remind.do";
  public static final String login = host + "loginCommon.do";
  public static final String yzm = host + "yzCodeCommon.do";
  public static final String resetPwd = host + "resetPwdPassenger.do";
  public static final String register = host + "registerCommon.do";
  public static final String logout = host + "logout.do";
  public static final String userInfo = host + "userinfo.do";
  public static final String upUserIcon = host + "updateUserInfo.do";

  public static final String routeAll = host + "getAllRoutesMain.do";

  public static final String routeAllStop = host + "getStationByRouteMain.do";

  public static final String allRouteByStudent = host + "getAllRouteByStudent.do";
  public static final String routeLine = host + "getRoute.do";
  public static final String carTimeToSelf = host + "carTimeToPassenger.do";
  public static final String upPosition = host + "upPassengerPosition.do";
  public static final String position = host + "getPosition.do";
  public static final String upGrade = host + "upGrade.do";
  public static final String suggestion = host + "feedback.do";
  public static final String searchCompany = host + "searchCompany.do";

  public static final String askFromLeave = host + "insertHolliday.do";
  public static final String leaveList = host + "selectHolliday.do";

  public static final String grade = host + "allGrade.do";
}
