/* Part of the server stand-in (see StubServer): the answer shapes the app's parsers read. */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public class Answers {

	/** {"status": status} */
	public static String status(String status) throws JSONException {
		return new JSONObject().put("status", status).toString();
	}

	/** {"status": status, "result": result} */
	public static String status(String status, Object result) throws JSONException {
		return new JSONObject().put("status", status).put("result", result).toString();
	}

	/** {"code": code} */
	public static JSONObject code(String code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	/** A new row with the given fields of row; a field row lacks is "". */
	public static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject picked = new JSONObject();
		for (String key : keys) {
			picked.put(key, row.opt(key) == null ? "" : row.opt(key));
		}
		return picked;
	}
}
