/*
 * Plain bean for one address entry: an id, a name, the address text, a default marker and a phone
 * number, all kept as private strings with getters and setters. ad_default is a String rather than
 * a boolean, so its marker is whatever text the caller sets.
 */
package com.galriren.hs.pay.beans;

public class Addadressbean {
	private String ad_id;
	private String ad_name;
	private String ad_adress;
	private String ad_default;
	private String ad_phone;

	public String getAd_phone() {
		return ad_phone;
	}

	public void setAd_phone(String ad_phone) {
		this.ad_phone = ad_phone;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_adress() {
		return ad_adress;
	}

	public void setAd_adress(String ad_adress) {
		this.ad_adress = ad_adress;
	}

	public String getAd_default() {
		return ad_default;
	}

	public void setAd_default(String ad_default) {
		this.ad_default = ad_default;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

}
