/*
 * Holds the ordered steps of a repair's progress and parses them from JSON. The static toPrase
 * reads the "process" array inside the "result" object and appends one Process per entry, copying
 * nodeTime, nodeEvent and nodeName without trimming. Unlike the JsonParse entities, it does not
 * extend the helper and builds no paging status.
 */
package com.valrovia.ics.entities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairMyDeatil {
	/**
	 * Starts as an empty list, so callers can iterate it even when parsing found nothing;
	 * setProcess can replace it, including with null.
	 */
	public ArrayList<Process> process=new ArrayList<Process>();

	/**
	 * Always returns a new instance, never null, and keeps the entries in the array's order. Any
	 * exception, not only a JSON error, is caught, and the instance is then returned with the
	 * steps added before the failure.
	 */
	public static RepairMyDeatil toPrase(String json) {
		RepairMyDeatil communityInfo = new RepairMyDeatil();
		try {
			JSONObject contentJson = new JSONObject(json).optJSONObject("result");
			if(null==contentJson||contentJson.equals("")||contentJson.equals("null")){
				return communityInfo;
			}
			JSONArray menuInfo=contentJson.optJSONArray("process");
			if( null==menuInfo||menuInfo.equals("null")){
				return communityInfo;
			}
			for (int i = 0; i < menuInfo.length(); i++) {
				Process menuArray=new Process();
				JSONObject object1 = menuInfo.optJSONObject(i);
				menuArray.setNodeTime(object1.optString("nodeTime"));
				menuArray.setNodeEvent(object1.optString("nodeEvent"));
				menuArray.setNodeName(object1.optString("nodeName"));

				communityInfo.process.add(menuArray);
			}
			return communityInfo;
		}catch (Exception e){

		}
		return  communityInfo;


	}

	public ArrayList<Process> getProcess() {
		return process;
	}

	public void setProcess(ArrayList<Process> process) {
		this.process = process;
	}


	public static class Process{
		String nodeTime;
		String nodeEvent;
		String nodeName;

		public String getNodeTime() {
			return nodeTime;
		}

		public void setNodeTime(String nodeTime) {
			this.nodeTime = nodeTime;
		}

		public String getNodeEvent() {
			return nodeEvent;
		}

		public void setNodeEvent(String nodeEvent) {
			this.nodeEvent = nodeEvent;
		}

		public String getNodeName() {
			return nodeName;
		}

		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}
	}


	
}
