/*
 * Holds four independent strings, loanTime, loanMoney, loanStauts and loanDetails, each with a
 * plain getter and setter. There is no conversion or check, so the money value stays text and any
 * field left unset is null.
 */
package com.galriren.hs.pay.beans;

public class loanManagerBean {

 private String loanTime;
 private String loanMoney;
 private String loanStauts;

 private String loanDetails;

 public String getLoanStauts() {
  return loanStauts;
 }

 public void setLoanStauts(String loanStauts) {
  this.loanStauts = loanStauts;
 }

 public String getLoanTime() {
  return loanTime;
 }

 public void setLoanTime(String loanTime) {
  this.loanTime = loanTime;
 }

 public String getLoanMoney() {
  return loanMoney;
 }

 public void setLoanMoney(String loanMoney) {
  this.loanMoney = loanMoney;
 }

 public String getLoanDetails() {
  return loanDetails;
 }

 public void setLoanDetails(String loanDetails) {
  this.loanDetails = loanDetails;
 }
}
