/*
 * Plain mutable holder of eight String values, msg, carNo, status, jd, wd, goCar, onWay and pos,
 * each with a getter and a setter. Setters store what they are given with no checks, and unset
 * values stay null. Nothing is parsed or converted, so callers must turn values into other types
 * themselves.
 */
package com.school.commonbuss.Bean;

public class BusLoc {


	private String msg;
	private String carNo;
	private String status;
	private String jd;
	private String wd;
	private String goCar;

	private String onWay;
	
	private String pos;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public void setGoCar(String goCar) {
		this.goCar = goCar;
	}

	
	public void setOnWay(String onWay){
		this.onWay = onWay;
	}
	

	public String getStatus() {
		return status;
	}

	public String getJd() {
		return jd;
	}

	public String getWd() {
		return wd;
	}

	public String getGoCar() {
		return goCar;
	}

	
	public String getOnWay(){
		return onWay;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
	
	
}
