/*
 * Models a response split into a head holding a SIGN string and a body holding a response code, a
 * response message and a list of countries. The nested static classes mirror that tree: AreasBean
 * holds REP_HEAD and REP_BODY, the body holds listCountry, and each ListCountryBean pairs an int
 * id with a name. No field has an initial value, so head, body and list stay null until a setter
 * fills them.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class AreasBean {

	private REPHEADBean REP_HEAD;
	private REPBODYBean REP_BODY;

	public REPHEADBean getREP_HEAD() {
		return REP_HEAD;
	}

	public void setREP_HEAD(REPHEADBean REP_HEAD) {
		this.REP_HEAD = REP_HEAD;
	}

	public REPBODYBean getREP_BODY() {
		return REP_BODY;
	}

	public void setREP_BODY(REPBODYBean REP_BODY) {
		this.REP_BODY = REP_BODY;
	}

	public static class REPHEADBean {
		private String SIGN;

		public String getSIGN() {
			return SIGN;
		}

		public void setSIGN(String SIGN) {
			this.SIGN = SIGN;
		}
	}

	public static class REPBODYBean {
		private String RSPCOD;
		private String RSPMSG;
		private List<ListCountryBean> listCountry;

		public String getRSPCOD() {
			return RSPCOD;
		}

		public void setRSPCOD(String RSPCOD) {
			this.RSPCOD = RSPCOD;
		}

		public String getRSPMSG() {
			return RSPMSG;
		}

		public void setRSPMSG(String RSPMSG) {
			this.RSPMSG = RSPMSG;
		}

		public List<ListCountryBean> getListCountry() {
			return listCountry;
		}

		public void setListCountry(List<ListCountryBean> listCountry) {
			this.listCountry = listCountry;
		}

		public static class ListCountryBean {
			/**
			 * Primitive int, so an id that was never set reads 0 rather than null.
			 */
			private int COUNTRYID;
			private String COUNTRYNAME;

			public int getCOUNTRYID() {
				return COUNTRYID;
			}

			public void setCOUNTRYID(int COUNTRYID) {
				this.COUNTRYID = COUNTRYID;
			}

			public String getCOUNTRYNAME() {
				return COUNTRYNAME;
			}

			public void setCOUNTRYNAME(String COUNTRYNAME) {
				this.COUNTRYNAME = COUNTRYNAME;
			}

		}
	}
}
