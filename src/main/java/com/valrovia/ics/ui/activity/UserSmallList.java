/*
 * Holds one community's id and name, and parses the server's community list reply into a list of
 * these objects. parseResult passes the paging key names to the shared helper. toList reads
 * result.communityArray and builds one instance for each element.
 */
package com.valrovia.ics.ui.activity;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 描述：小区列表
 * </pre>
 */
public class UserSmallList extends JsonParseHelper implements JsonParse {

    private String communityId;

    private String communityName;

    public ResultCode parseResult(String str) {
        return super.parseResult("dataCount", "pageNo", str);
    }

    public List<UserSmallList> toList(String jsonStr) {
        List<UserSmallList> roTolist = new ArrayList<UserSmallList>();
        try {
            // A missing or non-object result, a missing communityArray, or malformed JSON all
            // yield an empty list, never null.
            JSONObject contentJson = new JSONObject(jsonStr).optJSONObject("result");
            if (contentJson == null || contentJson.equals("")
                    || contentJson.equals("null")) {
                return roTolist;
            }
            JSONArray jsonssArray = contentJson.optJSONArray("communityArray");
            if (jsonssArray == null) {
                return roTolist;
            }
            int len = jsonssArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject mark = jsonssArray.optJSONObject(i);
                UserSmallList ro = new UserSmallList();
                // optString returns an empty string for a missing key, so an absent field becomes
                // an empty id or name.
                ro.setCommunityId(mark.optString("communityId").trim());
                ro.setCommunityName(mark.optString("communityName").trim());
                roTolist.add(ro);
            }
            return roTolist;
        } catch (JSONException e) {
        }
        return roTolist;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

}
