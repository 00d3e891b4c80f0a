/*
 * Maps a JSON response's result.notesInfoArray into a list of ThreeNotes, one per entry, copying
 * six string fields without trimming. parseResult returns null, so this type supplies no
 * ResultCode for its responses.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩活动数据
 */
public class ThreeNotes extends JsonParseHelper implements JsonParse {
	private String notesID;
	private String notesTitle;
	private String notesContent;
	private String notesPhotoUrl;
	private String notesDetailsUrl;
	private String notesTime;
	
	@Override
	public ResultCode parseResult(String json) {
		return null;
	}

	@Override
	public List<ThreeNotes> toList(String json) {
		// Returned on every path; a missing result object or notesInfoArray, or text that is not
		// valid JSON, leaves it empty.
		List<ThreeNotes> newsList = new ArrayList<ThreeNotes>();
		try {
			JSONObject contentJson = new JSONObject(json);
			JSONObject resultJson = contentJson.optJSONObject("result");

			if (null == resultJson || resultJson.equals("")
					|| resultJson.equals("null")) {
				return newsList;
			}
			JSONArray jsonssArray = resultJson.optJSONArray("notesInfoArray");

			if (jsonssArray != null) {
				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					ThreeNotes news = new ThreeNotes();
					// optString turns any missing key into an empty string, so no field of a
					// parsed entry is left null.
					news.setNotesID(mark.optString("notesID"));
					news.setNotesTitle(mark.optString("notesTitle"));
					news.setNotesContent(mark.optString("notesContent"));
					news.setNotesPhotoUrl(mark.optString("notesPhotoUrl"));
					news.setNotesDetailsUrl(mark.optString("notesDetailsUrl"));
					news.setNotesTime(mark.optString("notesTime"));

					newsList.add(news);
				}

				return newsList;
			}
		} catch (JSONException ex) {
			// Only the top-level JSONObject constructor can throw here; its message is printed to
			// standard output and an empty list follows.
			System.out.println(ex.getMessage());
		}

		return newsList;
	}

	public String getNotesID() {
		return notesID;
	}

	public void setNotesID(String notesID) {
		this.notesID = notesID;
	}

	public String getNotesTitle() {
		return notesTitle;
	}

	public void setNotesTitle(String notesTitle) {
		this.notesTitle = notesTitle;
	}

	public String getNotesContent() {
		return notesContent;
	}

	public void setNotesContent(String notesContent) {
		this.notesContent = notesContent;
	}

	public String getNotesPhotoUrl() {
		return notesPhotoUrl;
	}

	public void setNotesPhotoUrl(String notesPhotoUrl) {
		this.notesPhotoUrl = notesPhotoUrl;
	}

	public String getNotesDetailsUrl() {
		return notesDetailsUrl;
	}

	public void setNotesDetailsUrl(String notesDetailsUrl) {
		this.notesDetailsUrl = notesDetailsUrl;
	}

	public String getNotesTime() {
		return notesTime;
	}

	public void setNotesTime(String notesTime) {
		this.notesTime = notesTime;
	}

}
