/* Part of the server stand-in (see StubServer): merchants, goods, favourites, offers, services and photo works. */
package stubserver;

import org.json.JSONObject;

public class MerchantsApi {

	static void register(StubServer server) {
		final Store store = server.store();

		// A photo-wall work (picture and text) from TakePhotosActivity; known users only.
		server.on(StubServer.DOWNLOAD, "uploadlandscape", request -> {
			String userId = request.field("userid");
			if (user(store, userId) == null || request.field("img").isEmpty()) {
				return Answers.code("0x0300").toString();
			}
			JSONObject work = new JSONObject().put("userId", userId)
					.put("describe", request.field("describe")).put("img", request.field("img"));
			return Answers.code("0x1001").put("workId", store.insert("landscapes", "workId", work)).toString();
		});
	}

	/** A user of the shared seed by id ("id" in the common seed, or "userId"), or null. */
	static JSONObject user(Store store, String userId) {
		if (userId.isEmpty()) {
			return null;
		}
		JSONObject user = store.find("users", "id", userId);
		return user != null ? user : store.find("users", "userId", userId);
	}
}
