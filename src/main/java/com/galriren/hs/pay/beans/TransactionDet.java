/*
 * Holds a response split into a head carrying only SIGN and a body with a code, a message and a
 * list of transaction records, each holding status, date and amount as text. Its nested
 * REPBODYBean and REPHEADBean share simple names with TestEntity's but are distinct types and
 * cannot be passed in their place.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class TransactionDet {

	private REPBODYBean REP_BODY;

	private REPHEADBean REP_HEAD;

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

	public static class REPBODYBean {

		private String RSPMSG;
		private String RSPCOD;
		private List<TRANLISTBean> TRANLIST;

		public String getRSPMSG() {
			return RSPMSG;
		}

		public void setRSPMSG(String RSPMSG) {
			this.RSPMSG = RSPMSG;
		}

		public String getRSPCOD() {
			return RSPCOD;
		}

		public void setRSPCOD(String RSPCOD) {
			this.RSPCOD = RSPCOD;
		}

		public List<TRANLISTBean> getTRANLIST() {
			return TRANLIST;
		}

		/**
		 * Stores the caller's list reference without copying it; the list is null if never set.
		 */
		public void setTRANLIST(List<TRANLISTBean> TRANLIST) {
			this.TRANLIST = TRANLIST;
		}

		public static class TRANLISTBean {

			private String ORDSTATUS;
			private String ACTDAT;
			/**
			 * Amount kept as text, so totals over TRANLIST need each TXAMT parsed first.
			 */
			private String TXAMT;

			public String getORDSTATUS() {
				return ORDSTATUS;
			}

			public void setORDSTATUS(String ORDSTATUS) {
				this.ORDSTATUS = ORDSTATUS;
			}

			public String getACTDAT() {
				return ACTDAT;
			}

			public void setACTDAT(String ACTDAT) {
				this.ACTDAT = ACTDAT;
			}

			public String getTXAMT() {
				return TXAMT;
			}

			public void setTXAMT(String TXAMT) {
				this.TXAMT = TXAMT;
			}
		}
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
}
