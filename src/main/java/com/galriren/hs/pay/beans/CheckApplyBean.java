/*
 * Models a response whose head carries SIGN and APP strings and whose body carries only a response
 * code and message. Of the response beans in this package, it is the only one whose head holds a
 * field besides SIGN.
 */
package com.galriren.hs.pay.beans;

public class CheckApplyBean {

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
		private String APP;

		public String getSIGN() {
			return SIGN;
		}

		public void setSIGN(String SIGN) {
			this.SIGN = SIGN;
		}

		public String getAPP() {
			return APP;
		}

		public void setAPP(String APP) {
			this.APP = APP;
		}
	}

	public static class REPBODYBean {
		private String RSPCOD;
		private String RSPMSG;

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
	}
}
