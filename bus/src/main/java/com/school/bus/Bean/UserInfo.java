/*
 * Mostly read-only holder: only icon and the login flag have setters, so every other field keeps
 * the value it had when the object was built or parsed.
 */
package com.school.bus.Bean;

/**
 * 登录用户：由登录接口的返回解析，保存在数据库中
 */
public class UserInfo {
    private int id;
    private String schoolno;
    private String username;
    private String phone;
    private String icon;
    private String subtitle;// 路线名称
    private String title;// 站点名称
    private String grade;
    /**
     * False for a new object until setIsLogin changes it.
     */
    private boolean isLogin;

    public int getId() {
        return id;
    }

    public String getSchoolno() {
        return schoolno;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getGrade() {
        return grade;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
