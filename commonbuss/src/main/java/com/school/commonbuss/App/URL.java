/*
 * Holds every server endpoint address as one base string plus an action name, giving callers
 * ready-made constants for registration, login, routes, stations, leave requests, position upload,
 * feedback and update checks. All of them are fixed when the class is compiled, so changing the
 * base means rebuilding the app.
 */
package com.school.commonbuss.App;

public class URL {
    private static final String host_local = "http://192.168.1.105:8080/xct/xct!";  // 本地
    /**
     * Every public endpoint below is built from this base, not from the other two. Since it ends
     * in "xct!", each action name is appended directly with no slash, so login is this base
     * followed by passengerCommonLogin.do.
     */
    private static final String host = "http://203.0.113.10/xct/xct!";  // 公网
    public static final boolean isPublish = true;

    private static final String host_publish    = "http://203.0.113.10/xct/xct!"; // 公网

    /**
     * Joining two compile-time constants makes each endpoint a constant too, and the compiler
     * copies its value into the classes that use it.
     */
    public static final String position         = host + "getPosition.do";           /* 获取乘客周边车辆信息 */

    public static final String register         = host + "passengerCommonRegister.do";   /* 用户注册的请求接口*/
    public static final String yzm              = host + "passengerCommonCode.do";       /* 验证码请求地址*/
    public static final String relate           = host + "passengerCommonRelated.do";    /* 乘客信息认证*/
    public static final String login            = host + "passengerCommonLogin.do";      /* 乘客登陆*/
    public static final String routeAll         = host + "getAllRoutesMain.do";          /* 获取线路列表*/
    public static final String routeAllStop     = host + "getStationByRouteMain.do";     /* 获取一条线路的所有站点*/
    public static final String routeLine        = host + "getRoute.do";                  /* 获取路线的路径*/
    public static final String resetPwd         = host + "resetPwdPassenger.do";         /* 重置密码*/
    public static final String userInfo         = host + "userinfo.do";                  /* 获取用户信息*/
    public static final String logout           = host + "logout.do";                   /* 注销登陆*/
    public static final String carTimeToSelf    = host + "carTimeToPassenger.do";        /* 校妈距乘客时间*/
    public static final String upUserIcon       = host + "updateUserInfo.do";            /* 上传用户头像*/
    public static final String suggestion       = host + "feedback.do";                  /* 意见反馈*/
    public static final String searchCompany    = host + "searchCompany.do";            /* 搜索公司*/
    public static final String askFromLeave     = host + "insertHolliday.do";            /* 添加请假申请*/
    public static final String leaveList        = host + "selectHolliday.do";            /* 请假申请列表*/
    public static final String upPosition       = host + "upPassengerPosition.do";       /* 上传乘客位置*/
    public static final String nothing          = host + "remind.do";                    /* 发送无乘车意向*/
    public static final String upGrade          = host + "upGrade.do";                   // 检测更新
    public static final String allRouteByStudent = host + "getAllRouteByStudent.do";   // 根据学生获取所对应的所有路线
    public static final String grade            = host + "allGrade.do";                   // 班级


}
