/*
 * Holds a response as a tree of plain data objects: the outer object pairs a head (APP, SIGN) with
 * a body; the body carries a code, a message, a total and a list of order records; each order
 * record carries its own list of item records. Nothing here computes or validates anything. Each
 * getter returns exactly what its setter last stored, or null (0 for int fields) if it was never
 * set. The nested classes are static, so each level can be built on its own and attached with its
 * parent's setter.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

/**
 * Because every getter name starts with two capitals after "get", java.beans introspection keeps
 * the property names unchanged: getREP_BODY maps to the property REP_BODY, not rEP_BODY.
 */
public class TestEntity {

	/**
	 * Body and head are independent. Setting one never touches the other, and nothing checks that
	 * both are present.
	 */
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

	/**
	 * Static nested type, so it can be created without an outer instance, e.g. new
	 * TestEntity.REPBODYBean().
	 */
	public static class REPBODYBean {

		private String RSPCOD;
		private String RSPMSG;
		/**
		 * A separate int that defaults to 0 and is not derived from RSPDATA. A body may report a
		 * total of 5 while its list holds 2 entries or is null.
		 */
		private int RSPTOTAL;
		private List<RSPDATABean> RSPDATA;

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

		public int getRSPTOTAL() {
			return RSPTOTAL;
		}

		public void setRSPTOTAL(int RSPTOTAL) {
			this.RSPTOTAL = RSPTOTAL;
		}

		public List<RSPDATABean> getRSPDATA() {
			return RSPDATA;
		}

		/**
		 * Stores the caller's list reference without copying it, so later changes to that list, or
		 * to the list returned by getRSPDATA, show through this body.
		 */
		public void setRSPDATA(List<RSPDATABean> RSPDATA) {
			this.RSPDATA = RSPDATA;
		}

		public static class RSPDATABean {

			/**
			 * Fields typed Object accept any value, so a reader must check the runtime type before
			 * using ADDRESS, BILLID, FREIGHT, IS_ALLOCATED_STOCK, OPERATOR, ORDERBY or
			 * SHIPPING_METHOD_NAME.
			 */
			private Object ADDRESS;
			/**
			 * Amounts such as AMOUNTPAID and FEE are kept as text. A sum or comparison needs
			 * parsing first; "12.50" stays a String here, not a number.
			 */
			private String AMOUNTPAID;
			private Object BILLID;
			private String CONSIGNEE;
			/**
			 * Times are plain Strings with no format enforced, so ordering by CREATE_TIME or
			 * MODIFY_TIME compares text, not instants.
			 */
			private String CREATE_TIME;
			private String CUST_ID;
			private String FEE;
			private Object FREIGHT;
			private Object IS_ALLOCATED_STOCK;
			private String LOCK_EXPIRE;
			private String MODIFY_TIME;
			private Object OPERATOR;
			private Object ORDERBY;
			private String ORDER_ID;
			private String ORDER_STATE;
			private String ORG_ID;
			private String ORG_NAME;
			private String PAYMENTID;
			private String PAYMENT_METHOD;
			private String PAYMENT_METHOD_NAME;
			private String PAYMENT_STATUS;
			private String PHONE;
			private String REMARK;
			/**
			 * An int that defaults to 0 when unset, so an order never given a ROW_ID cannot be
			 * told apart from one explicitly set to 0.
			 */
			private int ROW_ID;
			private Object SHIPPING_METHOD_NAME;
			private String SHIPPING_STATUS;
			private List<ORDERITEMSBean> ORDER_ITEMS;

			public String getMODIFY_TIME() {
				return MODIFY_TIME;
			}

			public void setMODIFY_TIME(String MODIFY_TIME) {
				this.MODIFY_TIME = MODIFY_TIME;
			}

			public String getCREATE_TIME() {
				return CREATE_TIME;
			}

			public void setCREATE_TIME(String CREATE_TIME) {
				this.CREATE_TIME = CREATE_TIME;
			}

			public String getORG_NAME() {
				return ORG_NAME;
			}

			public void setORG_NAME(String ORG_NAME) {
				this.ORG_NAME = ORG_NAME;
			}

			public String getLOCK_EXPIRE() {
				return LOCK_EXPIRE;
			}

			public void setLOCK_EXPIRE(String LOCK_EXPIRE) {
				this.LOCK_EXPIRE = LOCK_EXPIRE;
			}

			public String getREMARK() {
				return REMARK;
			}

			public void setREMARK(String REMARK) {
				this.REMARK = REMARK;
			}

			public String getPAYMENT_STATUS() {
				return PAYMENT_STATUS;
			}

			public void setPAYMENT_STATUS(String PAYMENT_STATUS) {
				this.PAYMENT_STATUS = PAYMENT_STATUS;
			}

			public Object getOPERATOR() {
				return OPERATOR;
			}

			public void setOPERATOR(Object OPERATOR) {
				this.OPERATOR = OPERATOR;
			}

			public Object getBILLID() {
				return BILLID;
			}

			public void setBILLID(Object BILLID) {
				this.BILLID = BILLID;
			}

			public String getPHONE() {
				return PHONE;
			}

			public void setPHONE(String PHONE) {
				this.PHONE = PHONE;
			}

			public String getPAYMENT_METHOD_NAME() {
				return PAYMENT_METHOD_NAME;
			}

			public void setPAYMENT_METHOD_NAME(String PAYMENT_METHOD_NAME) {
				this.PAYMENT_METHOD_NAME = PAYMENT_METHOD_NAME;
			}

			public String getORDER_STATE() {
				return ORDER_STATE;
			}

			public void setORDER_STATE(String ORDER_STATE) {
				this.ORDER_STATE = ORDER_STATE;
			}

			public String getCUST_ID() {
				return CUST_ID;
			}

			public void setCUST_ID(String CUST_ID) {
				this.CUST_ID = CUST_ID;
			}

			public Object getORDERBY() {
				return ORDERBY;
			}

			public void setORDERBY(Object ORDERBY) {
				this.ORDERBY = ORDERBY;
			}

			public String getSHIPPING_STATUS() {
				return SHIPPING_STATUS;
			}

			public void setSHIPPING_STATUS(String SHIPPING_STATUS) {
				this.SHIPPING_STATUS = SHIPPING_STATUS;
			}

			public String getFEE() {
				return FEE;
			}

			public void setFEE(String FEE) {
				this.FEE = FEE;
			}

			public String getPAYMENT_METHOD() {
				return PAYMENT_METHOD;
			}

			public void setPAYMENT_METHOD(String PAYMENT_METHOD) {
				this.PAYMENT_METHOD = PAYMENT_METHOD;
			}

			public Object getIS_ALLOCATED_STOCK() {
				return IS_ALLOCATED_STOCK;
			}

			public void setIS_ALLOCATED_STOCK(Object IS_ALLOCATED_STOCK) {
				this.IS_ALLOCATED_STOCK = IS_ALLOCATED_STOCK;
			}

			public String getAMOUNTPAID() {
				return AMOUNTPAID;
			}

			public void setAMOUNTPAID(String AMOUNTPAID) {
				this.AMOUNTPAID = AMOUNTPAID;
			}

			public String getPAYMENTID() {
				return PAYMENTID;
			}

			public void setPAYMENTID(String PAYMENTID) {
				this.PAYMENTID = PAYMENTID;
			}

			public Object getADDRESS() {
				return ADDRESS;
			}

			public void setADDRESS(Object ADDRESS) {
				this.ADDRESS = ADDRESS;
			}

			public Object getFREIGHT() {
				return FREIGHT;
			}

			public void setFREIGHT(Object FREIGHT) {
				this.FREIGHT = FREIGHT;
			}

			public String getORG_ID() {
				return ORG_ID;
			}

			public void setORG_ID(String ORG_ID) {
				this.ORG_ID = ORG_ID;
			}

			public String getORDER_ID() {
				return ORDER_ID;
			}

			public void setORDER_ID(String ORDER_ID) {
				this.ORDER_ID = ORDER_ID;
			}

			public int getROW_ID() {
				return ROW_ID;
			}

			public void setROW_ID(int ROW_ID) {
				this.ROW_ID = ROW_ID;
			}

			public Object getSHIPPING_METHOD_NAME() {
				return SHIPPING_METHOD_NAME;
			}

			public void setSHIPPING_METHOD_NAME(Object SHIPPING_METHOD_NAME) {
				this.SHIPPING_METHOD_NAME = SHIPPING_METHOD_NAME;
			}

			public String getCONSIGNEE() {
				return CONSIGNEE;
			}

			public void setCONSIGNEE(String CONSIGNEE) {
				this.CONSIGNEE = CONSIGNEE;
			}

			public List<ORDERITEMSBean> getORDER_ITEMS() {
				return ORDER_ITEMS;
			}

			/**
			 * Keeps the given list reference as is; a null argument leaves the order with no item
			 * list rather than an empty one.
			 */
			public void setORDER_ITEMS(List<ORDERITEMSBean> ORDER_ITEMS) {
				this.ORDER_ITEMS = ORDER_ITEMS;
			}

			/**
			 * One item of an order. Its ORDER_ID, REMARK and ROW_ID share names with the parent
			 * order's fields but are separate values, and nothing keeps ORDER_ID equal to the
			 * enclosing order's.
			 */
			public static class ORDERITEMSBean {

				private String HITS;
				/**
				 * PRICE, COUNT, WEIGHT and the sales and hit counters are all Strings. A line
				 * total such as "3.00" times "2" needs both values parsed before multiplying.
				 */
				private String PRICE;
				private String PRODUCT_ID;
				private String SPEC_KEY;
				private String MONTH_SALES;
				private String PRO_NAME;
				private String REMARK;
				private String IMAGE;
				private String ITEM_ID;
				private String WEEK_SALES;
				private String SALES;
				private String ORDER_ID;
				private String SPEC_KEY_NAME;
				private String COUNT;
				private String WEIGHT;
				private String INTRODUCTION;
				/**
				 * The only int field of an item; it defaults to 0 when never set.
				 */
				private int ROW_ID;
				private String KIND_NAME;

				public String getHITS() {
					return HITS;
				}

				public void setHITS(String HITS) {
					this.HITS = HITS;
				}

				public String getPRICE() {
					return PRICE;
				}

				public void setPRICE(String PRICE) {
					this.PRICE = PRICE;
				}

				public String getPRODUCT_ID() {
					return PRODUCT_ID;
				}

				public void setPRODUCT_ID(String PRODUCT_ID) {
					this.PRODUCT_ID = PRODUCT_ID;
				}

				public String getSPEC_KEY() {
					return SPEC_KEY;
				}

				public void setSPEC_KEY(String SPEC_KEY) {
					this.SPEC_KEY = SPEC_KEY;
				}

				public String getMONTH_SALES() {
					return MONTH_SALES;
				}

				public void setMONTH_SALES(String MONTH_SALES) {
					this.MONTH_SALES = MONTH_SALES;
				}

				public String getPRO_NAME() {
					return PRO_NAME;
				}

				public void setPRO_NAME(String PRO_NAME) {
					this.PRO_NAME = PRO_NAME;
				}

				public String getREMARK() {
					return REMARK;
				}

				public void setREMARK(String REMARK) {
					this.REMARK = REMARK;
				}

				public String getIMAGE() {
					return IMAGE;
				}

				public void setIMAGE(String IMAGE) {
					this.IMAGE = IMAGE;
				}

				public String getITEM_ID() {
					return ITEM_ID;
				}

				public void setITEM_ID(String ITEM_ID) {
					this.ITEM_ID = ITEM_ID;
				}

				public String getWEEK_SALES() {
					return WEEK_SALES;
				}

				public void setWEEK_SALES(String WEEK_SALES) {
					this.WEEK_SALES = WEEK_SALES;
				}

				public String getSALES() {
					return SALES;
				}

				public void setSALES(String SALES) {
					this.SALES = SALES;
				}

				public String getORDER_ID() {
					return ORDER_ID;
				}

				public void setORDER_ID(String ORDER_ID) {
					this.ORDER_ID = ORDER_ID;
				}

				public String getSPEC_KEY_NAME() {
					return SPEC_KEY_NAME;
				}

				public void setSPEC_KEY_NAME(String SPEC_KEY_NAME) {
					this.SPEC_KEY_NAME = SPEC_KEY_NAME;
				}

				public String getCOUNT() {
					return COUNT;
				}

				public void setCOUNT(String COUNT) {
					this.COUNT = COUNT;
				}

				public String getWEIGHT() {
					return WEIGHT;
				}

				public void setWEIGHT(String WEIGHT) {
					this.WEIGHT = WEIGHT;
				}

				public String getINTRODUCTION() {
					return INTRODUCTION;
				}

				public void setINTRODUCTION(String INTRODUCTION) {
					this.INTRODUCTION = INTRODUCTION;
				}

				public int getROW_ID() {
					return ROW_ID;
				}

				public void setROW_ID(int ROW_ID) {
					this.ROW_ID = ROW_ID;
				}

				public String getKIND_NAME() {
					return KIND_NAME;
				}

				public void setKIND_NAME(String KIND_NAME) {
					this.KIND_NAME = KIND_NAME;
				}
			}
		}
	}

	/**
	 * Stores APP and SIGN exactly as given. Nothing here computes or checks the signature against
	 * the body.
	 */
	public static class REPHEADBean {

		private String APP;
		private String SIGN;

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
}
