/*
 * Describes one category entry and, through its list field, the entries nested under it, forming a
 * tree of the same type. The xUtils @HttpResponse annotation names JsonResponseParser as the
 * parser xUtils applies when a request result is declared as this type. All scalar values are
 * strings with plain getters and setters.
 */
package com.galriren.hs.pay.beans;

import com.galriren.hs.pay.xutils.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ProductTypeShow {



	private String mobile_NAME;
	private String kind_ID;
	private String modify_TIME;
	private String is_TOP;
	private String is_SHOW;
	private String kind_NAME;
	private String create_TIME;
	private String orderby;
	private String parent_ID;
	private String icon;
	/**
	 * Holds children of the same type, so nesting can go to any depth. The field is null when
	 * unset, and the setter keeps the caller's list reference rather than a copy.
	 */
	private List<ProductTypeShow> list;

	public List<ProductTypeShow> getList() {
		return list;
	}
	public void setList(List<ProductTypeShow> list) {
		this.list = list;
	}
	public String getModify_TIME() {
		return modify_TIME;
	}
	public void setModify_TIME(String modify_TIME) {
		this.modify_TIME = modify_TIME;
	}
	public String getCreate_TIME() {
		return create_TIME;
	}
	public void setCreate_TIME(String create_TIME) {
		this.create_TIME = create_TIME;
	}
	public String getParent_ID() {
		return parent_ID;
	}
	public void setParent_ID(String parent_ID) {
		this.parent_ID = parent_ID;
	}
	/**
	 * is_SHOW and is_TOP are text, so callers test them by string comparison, and null differs
	 * from any set value.
	 */
	public String getIs_SHOW() {
		return is_SHOW;
	}
	public void setIs_SHOW(String is_SHOW) {
		this.is_SHOW = is_SHOW;
	}
	public String getOrderby() {
		return orderby;
	}
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}
	public String getKind_ID() {
		return kind_ID;
	}
	public void setKind_ID(String kind_ID) {
		this.kind_ID = kind_ID;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIs_TOP() {
		return is_TOP;
	}
	public void setIs_TOP(String is_TOP) {
		this.is_TOP = is_TOP;
	}
	public String getMobile_NAME() {
		return mobile_NAME;
	}
	public void setMobile_NAME(String mobile_NAME) {
		this.mobile_NAME = mobile_NAME;
	}
	public String getKind_NAME() {
		return kind_NAME;
	}
	public void setKind_NAME(String kind_NAME) {
		this.kind_NAME = kind_NAME;
	}



}
