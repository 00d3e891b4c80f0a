/*
 * Part of the server stand-in (see StubServer): houses and communities. The building, unit and
 * room pickers, claiming a house, my houses and my communities, the profile and the password,
 * the area tree and the community search (nearby a fix or by name).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HousesApi {

	/** How far (metres) from the fix a community counts as nearby. */
	static final double NEAR_RANGE = 5000;
	/** Shortest new password the server takes. */
	static final int MIN_PASSWORD = 8;

	static void register(final StubServer server) {
		final Store store = server.store();

		server.on(StubServer.DOWNLOAD, "getBuildingNumber", request ->
				list(store.where("buildings", "communityId", request.get("communityId")), "buildingArray"));
		server.on(StubServer.DOWNLOAD, "getUnitNumber", request ->
				list(store.where("units", "buildingId", request.get("buildingId")), "unitArray"));
		server.on(StubServer.DOWNLOAD, "getHouseNumber", request ->
				list(store.where("rooms", "unitId", request.get("unitId")), "houseArray"));

		// Claim a room (houseId). identityId "0" owner, "1" tenant, "2" other. 500 when this user
		// has claimed it already, 300 when an owner claimed it already, 400 when a tenant or other
		// claims a room no owner has claimed; 200 for an unknown user or room or an empty name.
		// A new claim waits for review (hStatus "1").
		server.on(StubServer.DOWNLOAD, "bindingHouse", request -> {
			JSONObject user = store.find("users", "userId", request.get("userId"));
			JSONObject room = store.find("rooms", "houseId", request.get("houseId"));
			if (user == null || room == null || request.get("name").trim().isEmpty()) {
				return Answers.status("200");
			}
			boolean owned = false;
			for (JSONObject claim : store.where("houses", "houseID", room.optString("houseId"))) {
				if (claim.optString("userId").equals(user.optString("userId"))) {
					return Answers.status("500");
				}
				owned |= claim.optString("identityId", "0").equals("0");
			}
			boolean asOwner = request.get("identityId").equals("0");
			if (asOwner && owned) {
				return Answers.status("300");
			}
			if (!asOwner && !owned) {
				return Answers.status("400");
			}
			JSONObject unit = store.find("units", "unitId", room.optString("unitId"));
			JSONObject building = store.find("buildings", "buildingId", unit.optString("buildingId"));
			store.table("houses").put(new JSONObject()
					.put("houseID", room.optString("houseId"))
					.put("userId", user.optString("userId"))
					.put("communityId", building.optString("communityId"))
					.put("houseInfo", building.optString("buildingName") + unit.optString("unitName")
							+ room.optString("houseName"))
					.put("hStatus", "1")
					.put("identityId", request.get("identityId"))
					.put("name", request.get("name"))
					.put("identityCard", request.get("identityCard"))
					.put("telepone", request.get("telepone")));
			return Answers.status("100");
		});

		// The user's claimed houses, in one community unless communityId is empty; 300 for none.
		server.on(StubServer.DOWNLOAD, "getMineHouseList", request -> {
			String communityId = request.get("communityId");
			JSONArray houses = new JSONArray();
			for (JSONObject house : store.where("houses", "userId", request.get("userId"))) {
				if (communityId.isEmpty() || communityId.equals(house.optString("communityId"))) {
					houses.put(new JSONObject()
							.put("houseID", house.optString("houseID"))
							.put("communityId", house.optString("communityId"))
							.put("communityName", community(store, house.optString("communityId")).optString("communityName"))
							.put("houseInfo", house.optString("houseInfo"))
							.put("hStatus", house.optString("hStatus")));
				}
			}
			return houses.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("houseArray", houses));
		});

		// The communities the user has houses in, each with those houses; 200 for an unknown
		// user, 300 for a user with none.
		server.on(StubServer.DOWNLOAD, "getUserAllCommunity", request -> {
			if (store.find("users", "userId", request.get("userId")) == null) {
				return Answers.status("200");
			}
			List<String> ids = new ArrayList<String>();
			List<JSONObject> houses = store.where("houses", "userId", request.get("userId"));
			for (JSONObject house : houses) {
				if (!ids.contains(house.optString("communityId"))) {
					ids.add(house.optString("communityId"));
				}
			}
			JSONArray communities = new JSONArray();
			for (String id : ids) {
				JSONObject c = community(store, id);
				JSONArray own = new JSONArray();
				for (JSONObject house : houses) {
					if (house.optString("communityId").equals(id)) {
						own.put(new JSONObject().put("houseId", house.optString("houseID"))
								.put("houseInfo", house.optString("houseInfo"))
								.put("houseStatus", house.optString("hStatus")));
					}
				}
				communities.put(new JSONObject().put("communityId", id)
						.put("communityName", c.optString("communityName"))
						.put("communitPhone", c.optString("communitPhone"))
						.put("coordx", c.optString("coordx"))
						.put("coordy", c.optString("coordy"))
						.put("houseArray", own));
			}
			return communities.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("communityArray", communities));
		});

		// Complete the profile: name (required), gender, ID card, avatar (Base64). 300 when the
		// user already has a name and an ID card on file; 200 for an unknown user or no name.
		server.on(StubServer.DOWNLOAD, "completeUserInfo", request -> {
			JSONObject user = store.find("users", "userId", request.get("userId"));
			if (user == null || request.get("username").trim().isEmpty()) {
				return Answers.status("200");
			}
			if (!user.optString("userName").isEmpty() && !user.optString("userVcard").isEmpty()) {
				return Answers.status("300");
			}
			user.put("userName", request.get("username")).put("gender", request.get("gender"))
					.put("userVcard", request.get("userIdentityCard"));
			if (!request.get("userPhoto").isEmpty()) {
				user.put("userphoto", MarketApi.savePhoto(request.get("userPhoto")));
			}
			return Answers.status("100", new JSONObject().put("userPhoto", user.optString("userphoto")));
		});

		// Change the password: 300 for a wrong old password, 200 for an unknown user or a new
		// password shorter than MIN_PASSWORD.
		server.on(StubServer.DOWNLOAD, "changePassword", request -> {
			JSONObject user = store.find("users", "userId", request.get("userId"));
			if (user == null) {
				return Answers.status("200");
			}
			if (!user.optString("passWord").equals(request.get("oldPassword"))) {
				return Answers.status("300");
			}
			String password = request.get("newPassword");
			if (password.length() < MIN_PASSWORD) {
				return Answers.status("200");
			}
			user.put("passWord", password);
			return Answers.status("100");
		});

		// Children of one node (parentId) of the area tree; 300 for none.
		server.on(StubServer.DOWNLOAD, "getTreeStructure", request -> {
			JSONArray areas = new JSONArray();
			for (JSONObject area : store.where("areaTree", "parentId", request.get("parentId"))) {
				areas.put(new JSONObject().put("id", area.optString("id")).put("name", area.optString("name")));
			}
			return areas.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("areaArray", areas));
		});

		// Communities whose name holds communityName, and when coordx/coordy (a fix) are given,
		// only those within NEAR_RANGE, nearest first, with their distance as radius; 300 for none.
		server.on(StubServer.DOWNLOAD, "getNearCommunity", request -> {
			String name = request.get("communityName").trim();
			boolean near = !request.get("coordx").isEmpty() && !request.get("coordy").isEmpty();
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray all = store.table("communities");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (!c.optString("communityName").contains(name)) {
					continue;
				}
				String radius = "";
				if (near) {
					double metres = distance(request.get("coordy"), request.get("coordx"),
							c.optString("coordy"), c.optString("coordx"));
					if (metres > NEAR_RANGE) {
						continue;
					}
					radius = String.valueOf(Math.round(metres));
				}
				found.add(new JSONObject().put("communityId", c.optString("communityId"))
						.put("communityName", c.optString("communityName"))
						.put("coordx", c.optString("coordx")).put("coordy", c.optString("coordy"))
						.put("radius", radius)
						.put("shequID", c.optString("shequID")).put("shequName", c.optString("shequName"))
						.put("communityPhone", c.optString("communitPhone")));
			}
			if (near) {
				found.sort((a, b) -> Long.compare(a.optLong("radius"), b.optLong("radius")));
			}
			return found.isEmpty() ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("communityArray", new JSONArray(found)));
		});
	}

	private static String list(List<JSONObject> rows, String key) throws JSONException {
		return rows.isEmpty() ? Answers.status("300")
				: Answers.status("100", new JSONObject().put(key, new JSONArray(rows)));
	}

	private static JSONObject community(Store store, String id) {
		JSONObject c = store.find("communities", "communityId", id);
		return c != null ? c : new JSONObject();
	}

	/** Metres between two latitude/longitude points (haversine). */
	private static double distance(String lat1, String lng1, String lat2, String lng2) {
		try {
			double p1 = Math.toRadians(Double.parseDouble(lat1));
			double p2 = Math.toRadians(Double.parseDouble(lat2));
			double dp = p2 - p1;
			double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
			double a = Math.sin(dp / 2) * Math.sin(dp / 2)
					+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
			return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}
}
