package com.galriren.hs.pay.beans;

import java.io.Serializable;

/**
 * 转账记录详情（订单号、状态、金额、付款卡、收款卡、时间、短信内容）。
 * Serializable：经 "info" extra 传给 RefundRecordDetail。
 */
public class RefundRecordBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderNo;
    private String orderStatus;
    private String orderTxamt;
    private String fromBank;
    private String toBank;
    private String time;
    private String address;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTxamt() {
        return orderTxamt;
    }

    public void setOrderTxamt(String orderTxamt) {
        this.orderTxamt = orderTxamt;
    }

    public String getFromBank() {
        return fromBank;
    }

    public void setFromBank(String fromBank) {
        this.fromBank = fromBank;
    }

    public String getToBank() {
        return toBank;
    }

    public void setToBank(String toBank) {
        this.toBank = toBank;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
