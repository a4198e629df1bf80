/*
 * Holder for a position: latitude and longitude as doubles, the address text addr and a
 * province_VO p_vo. The setters store what they are given, unchecked.
 */
package com.meldebex.android2.VO;

public class Loc_VO {

	double lat;
	double lon;
	String addr;
	province_VO p_vo;
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public province_VO getP_vo() {
		return p_vo;
	}
	public void setP_vo(province_VO p_vo) {
		this.p_vo = p_vo;
	}
}
