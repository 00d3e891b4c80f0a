/* Part of the server stand-in (see StubServer): the SMS gateway and the weather service. */
package stubserver;

import org.json.JSONObject;

public class CoreApi {

	static void register(StubServer server) {
		final Store store = server.store();
		// SMS gateway: records the message it would send.
		server.on("", "sms/send", request -> {
			JSONObject sms = new JSONObject().put("phone", request.field("phone"))
					.put("code", request.field("code"));
			store.table("sms").put(sms);
			return "ok";
		});
		// Weather of the city the data file names.
		server.on("", "weather", request -> new JSONObject()
				.put("weatherinfo", store.table("weather").getJSONObject(0)).toString());
	}
}
