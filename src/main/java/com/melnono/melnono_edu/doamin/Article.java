/*
 * Holds one article from a list response as plain string fields. Only aid, title, litpic, pubdate
 * and description have getters. The other fields can be set but not read back through this class.
 */
package com.melnono.melnono_edu.doamin;

/**
 * 文章列表中的一条文章
 */
public class Article {

	private String aid;//文章Id
	private String title;//标题
	private String litpic;//缩略图地址
	private String pubdate;//发布时间
	private String description;//摘要
	private String source;//来源
	private String writer;//作者
	private String flag;//标记，h为头条
	private String body;//正文
	private String typeid;//地区Id
	private String kslb;//考试类别
	/**
	 * zllb, kslb and typeid have the same names as columns of the list table in ListDBOpenHelper.
	 */
	private String zllb;//资料类别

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

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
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

	public void setSource(String source) {
		this.source = source;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setKslb(String kslb) {
		this.kslb = kslb;
	}

	public void setZllb(String zllb) {
		this.zllb = zllb;
	}
}
