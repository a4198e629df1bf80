/*
 * Holder for one news entry: id, title, modi_date and url, all kept as strings. The date is stored
 * as text, so it is never parsed or checked here.
 */
package com.meldebex.android2.VO;

public class seller_news_VO {

	String id;
	String title;
	String modi_date;
	String url;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getModi_date() {
		return modi_date;
	}
	public void setModi_date(String modi_date) {
		this.modi_date = modi_date;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
