/*
 * Builds the server endpoint URLs as constants at class load. isPublish picks one of two base
 * hosts, and each endpoint appends an action name ending in ".do" to that base. Changing isPublish
 * switches every endpoint at once.
 */
package com.school.bus.App;

public class URL {
    public static final boolean isPublish = true;// 发布就改为true
    private static final String host_local = "http://192.168.1.105:8080/xct/xct!";
    private static final String host_publish = "http://203.0.113.10/xct/xct!";
    /**
     * Computed once from the constant flag; with isPublish true the local host is never used.
     */
    private static final String host = isPublish ? host_publish : host_local;

    /**
     * Every constant below is just the chosen base plus the action name, with no query string.
     */
    public static final String login = host + "login.do";
    public static final String logout = host + "logout.do";
    public static final String position = host + "getPosition.do";
    public static final String resetPwd = host + "resetPwdPassenger.do";
    public static final String upGrade = host + "upGrade.do";
    public static final String upUserIcon = host + "updateUserInfo.do";
    public static final String userInfo = host + "userinfo.do";
    public static final String yzm = host + "yzCode.do";
    public static final String register = host + "baoming.do";
    public static final String suggestion = host + "feedback.do";
    public static final String routeAll = host + "getAllRoutesMain.do";
    public static final String allRouteByStudent = host + "getAllRouteByStudent.do";
    public static final String askFromLeave = host + "insertHolliday.do";
    public static final String leaveList = host + "selectHolliday.do";
    public static final String routeLine = host + "getRoute.do";
    public static final String routeAllStop = host + "getStationByRouteMain.do";
    public static final String grade = host + "allGrade.do";
    public static final String nothing = host + "remind.do";
    public static final String upPosition = host + "upPassengerPosition.do";

}
