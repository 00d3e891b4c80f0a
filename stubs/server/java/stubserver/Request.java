/* Part of the server stand-in (see StubServer): one request's form fields. */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Request {

	public final Map<String, String> form;
	private JSONObject params;

	Request(Map<String, String> form) {
		this.form = form;
	}

	/** A plain form field, "" when absent. */
	public String field(String name) {
		String value = form.get(name);
		return value == null ? "" : value;
	}

	/** The JSON object most endpoints send in the form field "params". */
	public JSONObject params() throws JSONException {
		if (params == null) {
			String text = field("params");
			params = text.isEmpty() ? new JSONObject() : new JSONObject(text);
		}
		return params;
	}

	/** A key of "params", or else a plain form field of that name; "" when absent. */
	public String get(String name) throws JSONException {
		String value = params().optString(name, null);
		return value != null ? value : field(name);
	}
}
