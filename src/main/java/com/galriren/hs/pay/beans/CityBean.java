/*
 * Models a response with a SIGN-carrying head and a body holding a response code, a message and
 * listCity, a list of cities that each pair an int CITYID with a CITYNAME string. It has the same
 * shape as AreasBean, with cities in place of countries, and head, body and list all start null
 * until set.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class CityBean {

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
		private List<ListCityBean> listCity;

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

		public List<ListCityBean> getListCity() {
			return listCity;
		}

		public void setListCity(List<ListCityBean> listCity) {
			this.listCity = listCity;
		}

		public static class ListCityBean {
			/**
			 * Primitive int, so a city id that was never set reads 0.
			 */
			private int CITYID;
			private String CITYNAME;

			public int getCITYID() {
				return CITYID;
			}

			public void setCITYID(int CITYID) {
				this.CITYID = CITYID;
			}

			public String getCITYNAME() {
				return CITYNAME;
			}

			public void setCITYNAME(String CITYNAME) {
				this.CITYNAME = CITYNAME;
			}
		}
	}
}
