/*
 * Mutable holder for a leave request whose fields are plain Strings, set and read with no checks,
 * so any field not yet set reads as null.
 */
package com.school.commonbus.Bean;

public class LeaveBean {
    private String schoolno;
    private String reason;//请假类型
    private String begintime;//开始时间 text格式  eg:2017-06-20
    /**
     * Nothing parses or orders these dates, so an end before the start, or an unpadded day like
     * the example's, passes through unchanged.
     */
    private String endtime;//结束时间 text格式  eg:2017-07-5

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
    public String getSchoolno(){
        return schoolno;
    }
    public String getReason(){
        return reason;
    }
    public String getBegintime(){
        return begintime;
    }
    public String getEndtime(){
        return endtime;
    }

}
