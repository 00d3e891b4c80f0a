/*
 * Part of the server stand-in (see StubServer): accounts (login, registration, password,
 * avatar, default house), settings (version check and the download it names, feedback) and
 * the start tabs (banners, discounts, nearby shops, daily sign-in).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountApi {

	/** Points a daily sign-in earns. */
	static final int SIGN_IN_POINTS = 5;
	/** Nearby shops per page. */
	static final int SHOP_PAGE_SIZE = 10;

	static void register(final StubServer server) {
		final Store store = server.store();

		// Login (current form): 300 for an unknown phone or a wrong password.
		server.on(StubServer.DOWNLOAD, "usernewLogin", request -> {
			JSONObject user = store.find("users", "userPhone", request.get("userPhone"));
			if (user == null || !user.optString("passWord").equals(request.get("passWord"))) {
				return Answers.status("300");
			}
			return Answers.status("100", loginResult(store, user));
		});
		// Login (older form): 300 no such user, 400 wrong password.
		server.on(StubServer.DOWNLOAD, "userLogin", request -> {
			JSONObject user = store.find("users", "userPhone", request.get("userPhone"));
			if (user == null) {
				return Answers.status("300");
			}
			if (!user.optString("passWord").equals(request.get("passWord"))) {
				return Answers.status("400");
			}
			return Answers.status("100", loginResult(store, user));
		});
		// Registration: 300 when the phone is already registered.
		server.on(StubServer.DOWNLOAD, "userRegister", request -> {
			String phone = request.get("userPhone");
			if (phone.isEmpty() || request.get("passWord").isEmpty()) {
				return Answers.status("200");
			}
			if (store.find("users", "userPhone", phone) != null) {
				return Answers.status("300");
			}
			JSONObject user = new JSONObject().put("userPhone", phone)
					.put("passWord", request.get("passWord")).put("userName", "")
					.put("userScore", "0").put("communityId", request.get("tempcommunityId"))
					.put("userphoto", "");
			String userId = store.insert("users", "userId", user);
			return Answers.status("100", new JSONObject().put("userId", userId));
		});
		// Forgotten password: is this phone a user? 300 when not.
		server.on(StubServer.DOWNLOAD, "isPlatformUser", request ->
				Answers.status(store.find("users", "userPhone", request.get("userId")) == null ? "300" : "100"));
		// New password for the user with this phone: 200 when the two entries differ or are
		// empty, 300 for an unknown phone.
		server.on(StubServer.DOWNLOAD, "resetPassword", request -> {
			JSONObject user = store.find("users", "userPhone", request.get("userId"));
			String password = request.get("newPassWord");
			if (user == null) {
				return Answers.status("300");
			}
			if (password.isEmpty() || !password.equals(request.get("surePassWord"))) {
				return Answers.status("200");
			}
			user.put("passWord", password);
			return Answers.status("100");
		});
		// Avatar upload: keeps the picture (as the market keeps its photos) and answers its address.
		server.on(StubServer.DOWNLOAD, "updateUserPhoto", request -> {
			JSONObject user = store.find("users", "userId", request.get("userID"));
			if (user == null) {
				return Answers.status("300");
			}
			if (request.get("photo").isEmpty()) {
				return Answers.status("200");
			}
			String url = MarketApi.savePhoto(request.get("photo"));
			user.put("userphoto", url);
			return new JSONObject().put("status", "100").put("userPhotourl", url).toString();
		});
		// Default house: the user's house in that community becomes the default.
		server.on(StubServer.DOWNLOAD, "changeDefaultHouse", request -> {
			JSONObject user = store.find("users", "userId", request.get("userId"));
			JSONObject house = store.find("houses", "houseID", request.get("houseId"));
			if (user == null || house == null || !house.optString("userId").equals(user.optString("userId"))) {
				return Answers.status("200");
			}
			user.put("communityId", house.optString("communityId")).put("defaultHouseId", house.optString("houseID"));
			return Answers.status("100");
		});
		// Version check: 100 with the newest version when it is newer than versionId, else 200.
		server.on(StubServer.DOWNLOAD, "checkVersion", request -> {
			JSONObject newest = null;
			JSONArray versions = store.table("versions");
			for (int i = 0; i < versions.length(); i++) {
				JSONObject v = versions.getJSONObject(i);
				if (newest == null || v.optInt("appVersionId") > newest.optInt("appVersionId")) {
					newest = v;
				}
			}
			double current = MerchantsApi.number(request.get("versionId"), 0);
			if (newest == null || newest.optInt("appVersionId") <= current) {
				return Answers.status("200");
			}
			JSONObject result = new JSONObject(newest.toString());
			result.put("appUrl", server.baseUrl() + newest.optString("appFile"));
			return Answers.status("100", result);
		});
		// The downloads the version check names.
		JSONArray versions = store.table("versions");
		for (int i = 0; i < versions.length(); i++) {
			final JSONObject v = versions.optJSONObject(i);
			server.on("", v.optString("appFile"), request -> "APK stand-in of " + v.optString("appName")
					+ " " + v.optString("appVersion"));
		}
		// Feedback: kept with the sender; 200 for an empty text.
		server.on(StubServer.DOWNLOAD, "userFeedback", request -> {
			String content = request.get("content");
			if (content.trim().isEmpty()) {
				return Answers.status("200");
			}
			store.insert("feedback", "feedbackId", new JSONObject().put("userId", request.get("userId"))
					.put("content", content));
			return Answers.status("100");
		});
		// Banners of a community (smallId) and page (topType); none is still 100.
		server.on(StubServer.DOWNLOAD, "getTopPhotoUrl", request -> {
			JSONArray top = new JSONArray();
			for (JSONObject banner : store.where("banners", "communityId", request.get("smallId"))) {
				if (banner.optString("topType").equals(request.get("topType"))) {
					top.put(banner);
				}
			}
			return Answers.status("100", new JSONObject().put("topArray", top));
		});
		// Discount pictures of a community: the first three, and the page with all of them.
		server.on(StubServer.DOWNLOAD, "getDiscount", request -> {
			JSONObject discounts = store.find("discounts", "communityId", request.get("smallId"));
			if (discounts == null) {
				return Answers.status("300");
			}
			JSONArray all = discounts.getJSONArray("pictureArray");
			JSONArray first = new JSONArray();
			for (int i = 0; i < Math.min(3, all.length()); i++) {
				JSONObject picture = all.getJSONObject(i);
				first.put(new JSONObject(picture.toString()).put("pictureUrl", EventsApi.url(server, picture.optString("pictureUrl"))));
			}
			return new JSONObject().put("status", "100").put("pictureArray", first)
					.put("moreWebUrl", discounts.optString("moreWebUrl")).toString();
		});
		// Shops of a community, of one category unless categoryId is empty, within range km of
		// coordx/coordy (else of the community), nearest first, one page of pageNum; 300 when the
		// page is empty.
		server.on(StubServer.DOWNLOAD, "getNearShop", request -> {
			JSONObject community = MerchantsApi.community(store, request.get("communityId"));
			if (community == null) {
				return Answers.status("300");
			}
			List<JSONObject> shops = store.where("shops", "communityId", community.getString("communityId"));
			String category = request.get("categoryId");
			if (!category.isEmpty()) {
				shops.removeIf(shop -> !shop.optString("categoryId").equals(category));
			}
			double[] from = MerchantsApi.origin(request, community);
			double range = MerchantsApi.number(request.get("range"), 0);
			shops.removeIf(shop -> range > 0 && MerchantsApi.km(from, shop) > range);
			shops.sort(Comparator.comparingDouble(shop -> MerchantsApi.km(from, shop)));
			List<JSONObject> page = PropertyApi.page(shops, (int) MerchantsApi.number(request.get("pageNum"), 0), SHOP_PAGE_SIZE);
			return page.isEmpty() ? Answers.status("300") : Answers.status("100", new JSONArray(page));
		});
		// Daily sign-in: 100 with the points earned and the new total; 200 when already signed
		// in today; 300 for an unknown user.
		server.on(StubServer.DOWNLOAD, "getRegistration", request -> {
			JSONObject user = store.find("users", "userId", request.get("userId"));
			if (user == null) {
				return Answers.status("300");
			}
			if (signedInToday(store, user)) {
				return Answers.status("200");
			}
			int total = user.optInt("userScore") + SIGN_IN_POINTS;
			user.put("userScore", String.valueOf(total));
			store.insert("signins", "signinId", new JSONObject().put("userId", user.optString("userId"))
					.put("date", today()));
			return Answers.status("100", new JSONObject().put("score", SIGN_IN_POINTS).put("allScore", total).toString());
		});
		// Whether the user has signed in today, and the points.
		server.on(StubServer.DOWNLOAD, "getUserScoreFlag", request -> {
			JSONObject user = store.find("users", "userId", request.get("userId"));
			if (user == null) {
				return Answers.status("200");
			}
			return Answers.status("100", new JSONObject().put("isFlag", signedInToday(store, user))
					.put("score", user.optString("userScore")).toString());
		});
	}

	/** The user, the community and the default (else the last approved) house, as both login forms read them. */
	private static JSONObject loginResult(Store store, JSONObject user) throws JSONException {
		JSONObject community = store.find("communities", "communityId", user.optString("communityId"));
		if (community == null) {
			community = new JSONObject();
		}
		JSONObject house = store.find("houses", "houseID", user.optString("defaultHouseId"));
		for (JSONObject h : store.where("houses", "userId", user.optString("userId"))) {
			if (house == null && h.optString("communityId").equals(user.optString("communityId"))
					&& h.optString("hStatus").equals("3")) {
				house = h;
			}
		}
		JSONObject result = new JSONObject()
				.put("userId", user.optString("userId"))
				.put("userPhone", user.optString("userPhone"))
				.put("userName", user.optString("userName"))
				.put("userScore", user.optString("userScore"))
				.put("userphoto", user.optString("userphoto"))
				.put("userVcard", user.optString("userVcard"))
				.put("communityId", community.optString("communityId"))
				.put("communityName", community.optString("communityName"))
				.put("commCoordx", community.optString("coordx"))
				.put("commCoordy", community.optString("coordy"))
				.put("coordx", community.optString("coordx"))
				.put("coordy", community.optString("coordy"))
				.put("communitPhone", community.optString("communitPhone"))
				.put("shequId", community.optString("shequID"))
				.put("shequName", community.optString("shequName"));
		if (house != null) {
			result.put("houseId", house.optString("houseID")).put("houseNo", house.optString("houseInfo"))
					.put("houseStatus", house.optString("hStatus"));
		}
		JSONArray bound = new JSONArray();
		for (JSONObject h : store.where("houses", "userId", user.optString("userId"))) {
			JSONObject c = store.find("communities", "communityId", h.optString("communityId"));
			if (c != null) {
				bound.put(new JSONObject().put("communityId", c.optString("communityId"))
						.put("communityName", c.optString("communityName")));
			}
		}
		return result.put("bindingCommunityArray", bound);
	}

	private static boolean signedInToday(Store store, JSONObject user) {
		for (JSONObject signin : store.where("signins", "userId", user.optString("userId"))) {
			if (signin.optString("date").equals(today())) {
				return true;
			}
		}
		return false;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
