/*
 * Holds one order as a Serializable value: order number and type, amounts and fee as strings, card
 * data in EmvCardInfo, and two BankInfoBean objects for the repaying and receiving banks. toString
 * prints most of these fields.
 */
package com.galriren.hs.pay.beans;

import java.io.Serializable;

public class OrderBean implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts a stream from any build that kept this number.
     * Changing it makes older serialized OrderBeans fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String orderNo;
    private String amount;// 还款金额
    private String amountSum;// 本金+利息
    /**
     * Java serialization writes this object too, so a non-null value must be of a Serializable
     * class, or writing the OrderBean throws NotSerializableException. The same holds for both
     * BankInfoBean fields.
     */
    private EmvCardInfo emvCardInfo;
    private String fee;//服务费
    private BankInfoBean repayBankInfo;// 还款银行信息
    private BankInfoBean receiptBankInfo;// 收款银行信息
    private String orderType;
    private String rateType;
    private String clearForm;

    public String getClearForm() {
        return clearForm;
    }

    public void setClearForm(String clearForm) {
        this.clearForm = clearForm;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountSum() {
        return amountSum;
    }

    public void setAmountSum(String amountSum) {
        this.amountSum = amountSum;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public BankInfoBean getRepayBankInfo() {
        return repayBankInfo;
    }

    public void setRepayBankInfo(BankInfoBean repayBankInfo) {
        this.repayBankInfo = repayBankInfo;
    }

    public BankInfoBean getReceiptBankInfo() {
        return receiptBankInfo;
    }

    public void setReceiptBankInfo(BankInfoBean receiptBankInfo) {
        this.receiptBankInfo = receiptBankInfo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public EmvCardInfo getEmvCardInfo() {
        return emvCardInfo;
    }

    public void setEmvCardInfo(EmvCardInfo emvCardInfo) {
        this.emvCardInfo = emvCardInfo;
    }

    @Override
    public String toString() {
        // Leaves out rateType and clearForm. Nested beans print through their own toString, and
        // null fields print as "null".
        return "OrderBean [orderType=" + orderType + ", orderNo=" + orderNo
                + ", amount=" + amount + ", amountSum=" + amountSum + ", fee=" + fee
                + ", repayBankInfo=" + repayBankInfo + ", receiptBankInfo=" + receiptBankInfo
                + ", emvCardInfo=" + emvCardInfo + "]";
    }


}
