/*
 * Holds one saved article. Writer and body can only be set, since this class has no getters for
 * them.
 */
package com.melnono.melnono_edu.doamin;

/**
 * 收藏的文章
 */
public class Collect {

	/**
	 * The fields mirror the columns of the collect table, except for its autoincrement id.
	 */
	private String aid;//文章Id
	private String title;//标题
	private String pubdate;//发布时间
	private String description;//摘要
	private String writer;//作者
	private String body;//正文

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
