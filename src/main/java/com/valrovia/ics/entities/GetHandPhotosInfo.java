/*
 * Carries one photo's details for display and builds them from a server reply in toParse. toParse
 * always returns an object: it stores the reply's "code" and fills the other fields only when that
 * code equals "0x1001", so getCode should be checked before the other values are used. Malformed
 * JSON is logged through the shared "Streetmate" logger and yields an object whose fields are all
 * unset. The ten-argument constructor sets everything except width and height, which only toParse
 * or the setters fill.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetHandPhotosInfo
 * @Description: GetHandPhotosInfo实体类，用户显示图片
 *
 */
public class GetHandPhotosInfo {
	
	/**
	 * The reply status copied by toParse; the remaining fields are populated only when it is
	 * "0x1001".
	 */
	private String code;
	
	private String handPhotosUrl;//hand 图片URL
	private String handPhotosPosition;//图片拍摄位置
	private String handPhotosPraise;//图片获赞数
	private String handPhotosbrowse;//图片浏览次数
	
	private String handPhotosUserName;//图片用户名
	private String handPhotosSmall;
	private String handPhotosTime;//图片拍摄时间
	
	private String handPhotosDes;//图片描述
	private boolean handPhotosisPraise;//用户是否已对该图片点赞
	
	/**
	 * Defaults to 0, which is also what toParse stores when the reply lacks "width" or "height".
	 */
	private int handPhotoWidth;//图片宽度
	private int handPhotoHeight;//图片高度

	
	/**
	 * One static logger shared by all instances and used only by toParse.
	 */
	private static final LogProxy log_stree = LogManager.getLog("Streetmate");
	
	/**
	 * Sets every field except width and height, which stay 0.
	 */
	public GetHandPhotosInfo(String code, String handPhotosUrl,
			String handPhotosPosition, String handPhotosPraise,
			String handPhotosbrowse, String handPhotosUserName,
			String handPhotosSmall, String handPhotosTime,
			String handPhotosDes,boolean handPhotosisPraise) {
		super();
		this.code = code;
		this.handPhotosUrl = handPhotosUrl;
		this.handPhotosPosition = handPhotosPosition;
		this.handPhotosPraise = handPhotosPraise;
		this.handPhotosbrowse = handPhotosbrowse;
		this.handPhotosUserName = handPhotosUserName;
		this.handPhotosSmall = handPhotosSmall;
		this.handPhotosTime = handPhotosTime;
		this.handPhotosDes = handPhotosDes;
		this.handPhotosisPraise = handPhotosisPraise;
		
	}

	/**
	 * Used by toParse; all strings start null, the flag false and the sizes 0.
	 */
	public GetHandPhotosInfo() {
		
	}

	/**
	 * @return the handPhotosisPraise
	 */
	public boolean isHandPhotosisPraise() {
		return handPhotosisPraise;
	}

	/**
	 * @param handPhotosisPraise the handPhotosisPraise to set
	 */
	public void setHandPhotosisPraise(boolean handPhotosisPraise) {
		this.handPhotosisPraise = handPhotosisPraise;
	}

	/**
	 * @return the handPhotosDes
	 */
	public String getHandPhotosDes() {
		return handPhotosDes;
	}

	/**
	 * @param handPhotosDes the handPhotosDes to set
	 */
	public void setHandPhotosDes(String handPhotosDes) {
		this.handPhotosDes = handPhotosDes;
	}

	

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHandPhotosUrl() {
		return handPhotosUrl;
	}

	public void setHandPhotosUrl(String handPhotosUrl) {
		this.handPhotosUrl = handPhotosUrl;
	}

	public String getHandPhotosPosition() {
		return handPhotosPosition;
	}

	public void setHandPhotosPosition(String handPhotosPosition) {
		this.handPhotosPosition = handPhotosPosition;
	}

	public String getHandPhotosPraise() {
		return handPhotosPraise;
	}

	public void setHandPhotosPraise(String handPhotosPraise) {
		this.handPhotosPraise = handPhotosPraise;
	}
	public String getHandPhotosbrowse() {
		return handPhotosbrowse;
	}

	public void setHandPhotosbrowse(String handPhotosbrowse) {
		this.handPhotosbrowse = handPhotosbrowse;
	}

	public String getHandPhotosUserName() {
		return handPhotosUserName;
	}

	public void setHandPhotosUserName(String handPhotosUserName) {
		this.handPhotosUserName = handPhotosUserName;
	}

	public String getHandPhotosSmall() {
		return handPhotosSmall;
	}

	public void setHandPhotosSmall(String handPhotosSmall) {
		this.handPhotosSmall = handPhotosSmall;
	}

	public String getHandPhotosTime() {
		return handPhotosTime;
	}

	public void setHandPhotosTime(String handPhotosTime) {
		this.handPhotosTime = handPhotosTime;
	}

	public int getHandPhotoWidth() {
		return handPhotoWidth;
	}

	public void setHandPhotoWidth(int handPhotoWidth) {
		this.handPhotoWidth = handPhotoWidth;
	}

	public int getHandPhotoHeight() {
		return handPhotoHeight;
	}

	public void setHandPhotoHeight(int handPhotoHeight) {
		this.handPhotoHeight = handPhotoHeight;
	}

	/**
	 * 将服务器返回的json字符串解析成类对象
	 */
	public static GetHandPhotosInfo toParse(String jsonContent){
		
		// Created before parsing so that an object is returned even for malformed JSON, in which
		// case code stays null.
		GetHandPhotosInfo result = new GetHandPhotosInfo();
		
		log_stree.debug("result = "+result);
		try {
			
			JSONObject obj = new JSONObject(jsonContent);
			
			
			result.code = obj.optString("code");
			// Any other code, including "" for a missing key, leaves every other field null, false
			// or 0.
			if (result.code.equals("0x1001")) {
				//获取json成功
				result.handPhotosUrl = obj.optString("handPhotosUrl");
				result.handPhotosPosition = obj.optString("handPhotosPosition");
				result.handPhotosPraise	= obj.optString("handPhotosPraise");
				result.handPhotosbrowse = obj.optString("handPhotosbrowse");
				
				result.handPhotosUserName = obj.optString("handPhotosUserName");
				result.handPhotosSmall = obj.optString("handPhotosSmall");	
				result.handPhotosTime = obj.optString("handPhotosTime");
				
				result.handPhotosDes=obj.optString("handPhotosDes");
				// Reads the key "handPhotosIsPraise" with a capital I, unlike the field name; a
				// missing key gives false.
				result.handPhotosisPraise=obj.optBoolean("handPhotosIsPraise");
				
				// optInt gives 0 when the key is absent or not a number.
				result.setHandPhotoWidth(obj.optInt("width"));
				result.setHandPhotoHeight(obj.optInt("height"));
				
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so on this path nothing has been set
			// and the returned object has a null code.
			log_stree.debug("result  JSONException = "+e.toString());
		}
		
		return result;
	}


}
