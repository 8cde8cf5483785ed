/*
 * Carries one leave request as four String fields with getters and setters. The times are stored
 * as given, with no format or order check between begin and end.
 */
package com.school.bus.Bean;

public class LeaveBean {

    private String schoolno;
    private String reason;
    private String begintime;
    private String endtime;

    public void setSchoolno(String schoolno) {
        this.schoolno = schoolno;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSchoolno() {
        return schoolno;
    }

    public String getReason() {
        return reason;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }
}
