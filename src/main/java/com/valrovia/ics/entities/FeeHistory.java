/*
 * Holds four string values, an ID, a name, a price and a pay date, with no parsing or validation;
 * they are read and written only through matching getters and setters.
 */
package com.valrovia.ics.entities;

/**
 * @ClassName: FeeHistory
 * @Description: Fee历史消费实体类
 *
 */
public class FeeHistory {
	private String feeHistoryID;
	private String feeHistoryName;
	/**
	 * Price and date stay strings here, so any formatting or arithmetic happens wherever they are
	 * used.
	 */
	private String feehistoryPrice;
	private String payDate;
	
	public String getFeeHistoryID() {
		return feeHistoryID;
	}
	public void setFeeHistoryID(String feeHistoryID) {
		this.feeHistoryID = feeHistoryID;
	}
	public String getFeeHistoryName() {
		return feeHistoryName;
	}
	public void setFeeHistoryName(String feeHistoryName) {
		this.feeHistoryName = feeHistoryName;
	}
	public String getFeehistoryPrice() {
		return feehistoryPrice;
	}
	public void setFeehistoryPrice(String feehistoryPrice) {
		this.feehistoryPrice = feehistoryPrice;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
}
