/* Part of the server stand-in (see StubServer): houses to rent and to sell, parking spaces,
 * the "call the owner" log, and points (gifts and exchanges). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HousingApi {

	private static final int PAGE_SIZE = 10;

	/** Range edges of the filter menus; menu index k (k >= 1) means edges[k-1] <= value < edges[k]. */
	private static final double[] RENT_EDGES = {0, 500, 1000, 1500, 2000, 3000, 4500, Double.MAX_VALUE};
	private static final double[] SELL_EDGES = {0, 30, 50, 80, 100, 150, 200, 300, 400, Double.MAX_VALUE};
	private static final double[] AREA_EDGES = {0, 50, 70, 90, 110, 130, 150, 200, 300, 500, Double.MAX_VALUE};

	static void register(StubServer server) {
		final Store store = server.store();

		server.on(StubServer.DOWNLOAD, "getRentalHouse", request ->
				housePage(server, request, "rentalHouses", "rent", RENT_EDGES, "元/月"));
		server.on(StubServer.DOWNLOAD, "getSellHouse", request ->
				housePage(server, request, "sellHouses", "price", SELL_EDGES, "万"));

		// The facilities a rental can list; the detail screen marks the house's own ones.
		server.on(StubServer.DOWNLOAD, "getHouseConfig", request -> {
			JSONArray configs = store.table("houseConfigs");
			if (configs.length() == 0) {
				return Answers.status("300");
			}
			return Answers.status("100", new JSONObject().put("configArray", configs));
		});

		server.on(StubServer.DOWNLOAD, "getCarRental", request -> {
			List<JSONObject> cars = store.where("carRentals", "communityId", request.get("smallId"));
			if (cars.isEmpty()) {
				return Answers.status("300");
			}
			return Answers.status("100", new JSONObject().put("carArray", new JSONArray(cars)));
		});

		// The older list of both kinds: houseType "1" for sale, "2" for rent.
		server.on(StubServer.DOWNLOAD, "getHouseRental", request -> {
			String community = request.get("smallId");
			JSONArray houses = new JSONArray();
			for (JSONObject row : store.where("sellHouses", "communityId", community)) {
				houses.put(oldHouse(server, row, "1", row.optString("price") + "万"));
			}
			for (JSONObject row : store.where("rentalHouses", "communityId", community)) {
				houses.put(oldHouse(server, row, "2", row.optString("rent") + "元/月"));
			}
			if (houses.length() == 0) {
				return Answers.status("300");
			}
			return Answers.status("100", new JSONObject().put("houseArray", houses));
		});

		// A dialled number is logged with what it belongs to (callType: 1002 service, 1003 house,
		// 1004 parking space).
		server.on(StubServer.DOWNLOAD, "getClickPhone", request -> {
			if (request.get("typeId").isEmpty() || request.get("phoneNum").isEmpty()) {
				return Answers.status("200");
			}
			JSONObject click = new JSONObject().put("typeId", request.get("typeId"))
					.put("userId", request.get("userId")).put("phoneNum", request.get("phoneNum"))
					.put("callType", request.get("callType")).put("smallId", request.get("smallId"));
			store.insert("phoneClicks", "clickId", click);
			return Answers.status("100");
		});

		// tag "0": the gifts; tag "1": the gifts this user has exchanged.
		server.on(StubServer.DOWNLOAD, "getCritesList", request -> {
			JSONArray prices = new JSONArray();
			if ("1".equals(request.get("tag"))) {
				for (JSONObject exchange : store.where("creditExchanges", "userId", request.get("userId"))) {
					JSONObject gift = store.find("creditGifts", "priceId", exchange.optString("priceId"));
					if (gift != null) {
						prices.put(gift(server, gift));
					}
				}
			} else {
				JSONArray gifts = store.table("creditGifts");
				for (int i = 0; i < gifts.length(); i++) {
					prices.put(gift(server, gifts.getJSONObject(i)));
				}
			}
			if (prices.length() == 0) {
				return Answers.status("300");
			}
			return Answers.status("100", new JSONObject().put("priceArray", prices));
		});

		// Refusals: "500" outside the exchange dates, "400" none left, "300" too few points.
		server.on(StubServer.DOWNLOAD, "exchangePrice", request -> {
			JSONObject user = store.find("users", "userId", request.get("userId"));
			JSONObject gift = store.find("creditGifts", "priceId", request.get("priceId"));
			if (user == null || gift == null) {
				return Answers.status("200");
			}
			String status = giftStatus(gift);
			if (!"2".equals(status)) {
				return Answers.status("4".equals(status) ? "400" : "500");
			}
			int points = user.optInt("userScore");
			int score = gift.optInt("priceScore");
			if (score > points) {
				return Answers.status("300");
			}
			user.put("userScore", String.valueOf(points - score));
			gift.put("stock", gift.optInt("stock") - 1);
			JSONObject exchange = new JSONObject().put("userId", request.get("userId"))
					.put("priceId", request.get("priceId")).put("username", request.get("username"))
					.put("userPhone", request.get("userPhone")).put("userAddress", request.get("userAddress"))
					.put("exchangeTime", today());
			store.insert("creditExchanges", "exchangeId", exchange);
			return Answers.status("100", new JSONObject().put("allScore", user.getString("userScore")));
		});
	}

	/** One page of a community's houses that match the three filter indexes ("0" = any). */
	private static String housePage(StubServer server, Request request, String table, String priceField,
			double[] priceEdges, String priceUnit) throws JSONException {
		List<JSONObject> matches = new ArrayList<JSONObject>();
		for (JSONObject row : server.store().where(table, "communityId", request.get("smallId"))) {
			if (inRange(row.optDouble(priceField), request.get("housePrices"), priceEdges)
					&& inRange(row.optDouble("area"), request.get("houseAreas"), AREA_EDGES)
					&& roomsMatch(row.optInt("rooms"), request.get("houseApartments"))) {
				matches.add(row);
			}
		}
		int page = parse(request.get("pageNo"));
		JSONArray houses = new JSONArray();
		for (int i = page * PAGE_SIZE; i < Math.min(matches.size(), (page + 1) * PAGE_SIZE); i++) {
			JSONObject house = new JSONObject(matches.get(i).toString());
			house.put("housePrice", house.optString(priceField) + priceUnit);
			house.put("houseArea", house.optString("area") + "㎡");
			house.put("huoseImageOne", EventsApi.url(server, house.optString("huoseImageOne")));
			JSONArray images = house.optJSONArray("houseImageArray");
			for (int j = 0; images != null && j < images.length(); j++) {
				images.getJSONObject(j).put("imageurl", EventsApi.url(server, images.getJSONObject(j).optString("imageurl")));
			}
			houses.put(house);
		}
		if (houses.length() == 0) {
			return Answers.status("300");
		}
		return Answers.status("100", new JSONObject().put("houseArray", houses));
	}

	private static boolean inRange(double value, String index, double[] edges) {
		int k = parse(index);
		return k <= 0 || k >= edges.length || (value >= edges[k - 1] && value < edges[k]);
	}

	/** Index 1..4: that many rooms; 5: more than four. */
	private static boolean roomsMatch(int rooms, String index) {
		int k = parse(index);
		return k <= 0 || (k >= 5 ? rooms > 4 : rooms == k);
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject oldHouse(StubServer server, JSONObject row, String type, String price) throws JSONException {
		return new JSONObject().put("id", row.optString("houseID")).put("houseType", type)
				.put("housePrice", price).put("houseApartment", row.optString("houseApartment"))
				.put("houseArea", row.optString("area") + "㎡").put("houseName", row.optString("houseTitle"))
				.put("houselouceng", row.optString("houselouceng")).put("houseAddress", row.optString("houseAddress"))
				.put("houseDes", row.optString("houseDes")).put("houseTime", row.optString("houseTime"))
				.put("houseNum", row.optString("houseNum")).put("houseTitle", row.optString("houseTitle"))
				.put("houseFmPic", EventsApi.url(server, row.optString("huoseImageOne")));
	}

	/** A gift as the lists show it, with its current status. */
	private static JSONObject gift(StubServer server, JSONObject row) throws JSONException {
		return new JSONObject(row.toString()).put("priceStatus", giftStatus(row))
				.put("picUrl", EventsApi.url(server, row.optString("picUrl")))
				.put("picBigUrl", EventsApi.url(server, row.optString("picBigUrl")));
	}

	/** "1" not started, "3" over, "4" none left, "2" can be exchanged. */
	private static String giftStatus(JSONObject gift) {
		String today = today();
		if (today.compareTo(gift.optString("startTime")) < 0) {
			return "1";
		}
		if (today.compareTo(gift.optString("endTime")) > 0) {
			return "3";
		}
		return gift.optInt("stock") <= 0 ? "4" : "2";
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
