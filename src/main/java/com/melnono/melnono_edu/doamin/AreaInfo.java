/*
 * Holds one region record as three strings: its id, the initial letter it is filed under, and its
 * name, exposed through getters and setters and printed together by toString.
 */
package com.melnono.melnono_edu.doamin;

public class AreaInfo {
	
	private String qid;//地区Id
	private String initial;//首字母
	private String typename;//地区名称
	
	
	
	public String getQid() {
		return qid;
	}



	public void setQid(String qid) {
		this.qid = qid;
	}



	public String getInitial() {
		return initial;
	}



	public void setInitial(String initial) {
		this.initial = initial;
	}



	public String getTypename() {
		return typename;
	}



	public void setTypename(String typename) {
		this.typename = typename;
	}



	@Override
	public String toString() {
		return "AreaInfo [qid=" + qid + ", initial=" + initial + ", typename=" + typename + "]";
	}



	
	
}
