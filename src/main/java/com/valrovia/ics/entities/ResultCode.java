/*
 * Carries the status of one list request: the server code, the total data count, the
 * refresh-or-load flag, a timestamp and the page number. It is a plain holder with getters and
 * setters and no logic of its own.
 */
package com.valrovia.ics.entities;

/**
 * 列表的结果状态
 * 
 */
public class ResultCode {
    /**
     * 服务器响应的code
     */
    private String code;
    /**
     * 服务器端数据总数
     */
    private long   dataCount;
    /**
     * 当前是加载还是刷新
     */
    private boolean isFlush;
    /**
     * 时间戳
     */
    private long   timeStamp;
    /**
     * 数据页数
     */
    private long   pageNo;

    /**
     * dataCount, timeStamp and pageNo are primitive longs, so they read 0 until they are set,
     * while code reads null.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

	/**
	 * The accessor pair is isFlush and setFlush, so JavaBeans-style tools see this property as
	 * "flush".
	 */
	public boolean isFlush() {
		return isFlush;
	}

	public void setFlush(boolean isFlush) {
		this.isFlush = isFlush;
	}

	public long getDataCount() {
		return dataCount;
	}

	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getPageNo() {
		return pageNo;
	}

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

   
   
}
