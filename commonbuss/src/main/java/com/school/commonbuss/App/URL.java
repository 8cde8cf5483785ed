package com.school.commonbuss.App;

public class URL {
    private static final String host_local = "http://192.168.1.105:8080/xct/xct!";  // 本地
    private static final String host = "http://203.0.113.10/xct/xct!";  // 公网
    public static final boolean isPublish = true;

    private static final String host_publish    = "http://203.0.113.10/xct/xct!"; // 公网

    public static final String position         = "http://203.0.113.10/xct/xct!getPosition.do";           /* 获取乘客周边车辆信息 */

    public static final String register         = "http://203.0.113.10/xct/xct!passengerCommonRegister.do";   /* 用户注册的请求接口*/
    public static final String yzm              = "http://203.0.113.10/xct/xct!passengerCommonCode.do";       /* 验证码请求地址*/
    public static final String relate           = "http://203.0.113.10/xct/xct!passengerCommonRelated.do";    /* 乘客信息认证*/
    public static final String login            = "http://203.0.113.10/xct/xct!passengerCommonLogin.do";      /* 乘客登陆*/
    public static final String routeAll         = "http://203.0.113.10/xct/xct!getAllRoutesMain.do";          /* 获取线路列表*/
    public static final String routeAllStop     = "http://203.0.113.10/xct/xct!getStationByRouteMain.do";     /* 获取一条线路的所有站点*/
    public static final String routeLine        = "http://203.0.113.10/xct/xct!getRoute.do";                  /* 获取路线的路径*/
    public static final String resetPwd         = "http://203.0.113.10/xct/xct!resetPwdPassenger.do";         /* 重置密码*/
    public static final String userInfo         = "http://203.0.113.10/xct/xct!userinfo.do";                  /* 获取用户信息*/
    public static final String logout           = "http://203.0.113.10/xct/xct!logout.do";                   /* 注销登陆*/
    public static final String carTimeToSelf    = "http://203.0.113.10/xct/xct!carTimeToPassenger.do";        /* 校妈距乘客时间*/
    public static final String upUserIcon       = "http://203.0.113.10/xct/xct!updateUserInfo.do";            /* 上传用户头像*/
    public static final String suggestion       = "http://203.0.113.10/xct/xct!feedback.do";                  /* 意见反馈*/
    public static final String searchCompany    = "http://203.0.113.10/xct/xct!searchCompany.do";            /* 搜索公司*/
    public static final String askFromLeave     = "http://203.0.113.10/xct/xct!insertHolliday.do";            /* 添加请假申请*/
    public static final String leaveList        = "http://203.0.113.10/xct/xct!selectHolliday.do";            /* 请假申请列表*/
    public static final String upPosition       = "http://203.0.113.10/xct/xct!upPassengerPosition.do";       /* 上传乘客位置*/
    public static final String nothing          = "http://203.0.113.10/xct/xct!remind.do";                    /* 发送无乘车意向*/
    public static final String upGrade          = "http://203.0.113.10/xct/xct!upGrade.do";                   // 检测更新
    public static final String allRouteByStudent = "http://203.0.113.10/xct/xct!getAllRouteByStudent.do";   // 根据学生获取所对应的所有路线
    public static final String grade            = "http://203.0.113.10/xct/xct!allGrade.do";                   // 班级


}
