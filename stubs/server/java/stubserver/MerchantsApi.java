/* Part of the server stand-in (see StubServer): merchants, goods, favourites, offers, services and photo works. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MerchantsApi {

	static final int PAGE = 5;

	static void register(StubServer server) {
		final Store store = server.store();

		// Shops of a category (or matching a keyword when categoryId is "0") within range km of
		// the caller, nearest first, PAGE a page; "300" when the page is empty.
		server.on(StubServer.DOWNLOAD, "getScopeShop", request -> {
			JSONObject community = community(store, request.get("communityId"));
			if (community == null) {
				return Answers.status("200");
			}
			double[] from = origin(request, community);
			String category = request.get("categoryId");
			String keyWord = request.get("keyWord").trim();
			double range = number(request.get("range"), 0);
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject shop : store.where("shops", "communityId", community.getString("communityId"))) {
				boolean match = "0".equals(category) ? keyWord.isEmpty() || text(shop).contains(keyWord)
						: category.equals(shop.optString("categoryId"));
				if (match && (range <= 0 || km(from, shop) <= range)) {
					shops.add(shop);
				}
			}
			shops.sort(Comparator.comparingDouble(shop -> km(from, shop)));
			JSONArray page = new JSONArray(PropertyApi.page(shops, (int) number(request.get("pageNum"), 0), PAGE));
			return page.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("merchantList", page));
		});

		// Hot search words of the community.
		server.on(StubServer.DOWNLOAD, "getHotSearch", request -> {
			JSONObject community = community(store, request.get("communityId"));
			if (community == null) {
				return Answers.status("200");
			}
			JSONArray hot = new JSONArray();
			for (JSONObject word : store.where("hotSearches", "communityId", community.getString("communityId"))) {
				hot.put(new JSONObject().put("hotId", word.get("hotId")).put("hotName", word.get("hotName")));
			}
			return hot.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("hotarray", hot));
		});

		// A shop's goods; "200" for an unknown shop.
		server.on(StubServer.DOWNLOAD, "getMerchandiseByMerchantId", request -> {
			if (store.find("shops", "shopId", request.get("merchantId")) == null) {
				return Answers.status("200");
			}
			JSONArray goods = new JSONArray();
			for (JSONObject item : store.where("goods", "shopId", request.get("merchantId"))) {
				goods.put(new JSONObject().put("title", item.get("title")).put("intro", item.get("intro"))
						.put("price", item.get("price")).put("imageUrl", item.optString("imageUrl")));
			}
			return Answers.status("100", new JSONObject().put("commodityArray", goods));
		});

		// How many users keep the shop as a favourite, and whether this user does.
		server.on(StubServer.DOWNLOAD, "getFavoriteNum", request -> {
			if (store.find("shops", "shopId", request.get("shopId")) == null) {
				return Answers.status("200");
			}
			return Answers.status("100", favourites(store, request.get("userId"), request.get("shopId")));
		});

		// type "1" adds the shop to the user's favourites, "2" removes it; refused ("200") for an
		// unknown user or shop, a shop already kept, or one not kept.
		server.on(StubServer.DOWNLOAD, "addMyFavorite", request -> {
			String userId = request.get("userId");
			String shopId = request.get("shopId");
			if (user(store, userId) == null || store.find("shops", "shopId", shopId) == null) {
				return Answers.status("200");
			}
			boolean kept = kept(store, userId, shopId) != null;
			if ("1".equals(request.get("type")) && !kept) {
				store.table("favorites").put(new JSONObject().put("userId", userId).put("shopId", shopId));
			} else if ("2".equals(request.get("type")) && kept) {
				JSONArray all = store.table("favorites");
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject row = all.getJSONObject(i);
					if (userId.equals(row.optString("userId")) && shopId.equals(row.optString("shopId"))) {
						all.remove(i);
					}
				}
			} else {
				return Answers.status("200");
			}
			return Answers.status("100", favourites(store, userId, shopId));
		});

		// The user's favourite shops in the community, pageNum of allCount a page; "300" with
		// their count when the page is empty.
		server.on(StubServer.DOWNLOAD, "getMyFavorite", request -> {
			String userId = request.get("userId");
			if (user(store, userId) == null) {
				return Answers.status("200");
			}
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject favourite : store.where("favorites", "userId", userId)) {
				JSONObject shop = store.find("shops", "shopId", favourite.getString("shopId"));
				if (shop != null && shop.optString("communityId").equals(request.get("communityId"))) {
					shops.add(shop);
				}
			}
			int size = (int) number(request.get("allCount"), PAGE);
			int pageNum = (int) number(request.get("pageNum"), 0);
			JSONArray page = new JSONArray(PropertyApi.page(shops, pageNum, size > 0 ? size : PAGE));
			return page.length() == 0 ? Answers.status("300", new JSONObject().put("allCount", shops.size()))
					: Answers.status("100", new JSONObject().put("merchantList", page).put("allCount", shops.size()));
		});

		// Goods on offer from the shops of the user's community.
		server.on(StubServer.DOWNLOAD, "getOfferGoods", request -> {
			JSONObject community = community(store, request.get("smallId"));
			if (community == null) {
				return Answers.status("200");
			}
			JSONArray offers = new JSONArray();
			for (JSONObject shop : store.where("shops", "communityId", community.getString("communityId"))) {
				for (JSONObject item : store.where("goods", "shopId", shop.getString("shopId"))) {
					if (item.has("offerPrice")) {
						offers.put(new JSONObject().put("goodsId", item.get("goodsId"))
								.put("goodsTitle", item.get("title")).put("goodsPrice", item.get("price"))
								.put("goodsOfferPrice", item.get("offerPrice")).put("goodsDes", item.get("intro"))
								.put("goodsSmallPic", item.optString("imageUrl")).put("goodsBigPic", item.optString("imageUrl"))
								.put("ownShopId", shop.get("shopId")).put("ownShopTitle", shop.get("title"))
								.put("ownShopPhone", shop.get("telephone")).put("ownShopAddress", shop.get("address"))
								.put("ownShopLon", shop.get("lon")).put("ownShopLat", shop.get("lat")));
					}
				}
			}
			return offers.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("goodsArray", offers));
		});

		// Community services of one type, PAGE a page after page pageNo; "{}" when none is left,
		// "0x0130" for an unknown area.
		server.on(StubServer.DOWNLOAD, "getServiceInfo", request -> {
			if (community(store, request.field("areaid")) == null) {
				return Answers.code("0x0130").toString();
			}
			List<JSONObject> services = new ArrayList<JSONObject>();
			for (JSONObject service : store.where("services", "areaId", request.field("areaid"))) {
				if (service.optString("serviceTypeId").equals(request.field("typeId"))) {
					services.add(service);
				}
			}
			int pageNo = (int) number(request.field("pageNo"), 0);
			JSONArray page = new JSONArray(PropertyApi.page(services, pageNo, PAGE));
			if (page.length() == 0) {
				return "{}";
			}
			return Answers.code("0x1001").put("pageNo", pageNo + 1).put("dataCount", services.size())
					.put("serviceInfo", page).toString();
		});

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

	/** A user of the shared seed by id, or null. */
	static JSONObject user(Store store, String userId) {
		return userId.isEmpty() ? null : store.find("users", "userId", userId);
	}

	static JSONObject community(Store store, String id) {
		return id.isEmpty() ? null : store.find("communities", "communityId", id);
	}

	static JSONObject kept(Store store, String userId, String shopId) {
		for (JSONObject favourite : store.where("favorites", "userId", userId)) {
			if (shopId.equals(favourite.optString("shopId"))) {
				return favourite;
			}
		}
		return null;
	}

	static JSONObject favourites(Store store, String userId, String shopId) throws Exception {
		return new JSONObject().put("fNumber", String.valueOf(store.where("favorites", "shopId", shopId).size()))
				.put("isFav", kept(store, userId, shopId) != null);
	}

	/** The caller's position (coordx = longitude, coordy = latitude), else the community's. */
	static double[] origin(Request request, JSONObject community) throws Exception {
		double lon = number(request.get("coordx"), Double.NaN);
		double lat = number(request.get("coordy"), Double.NaN);
		if (Double.isNaN(lon) || Double.isNaN(lat)) {
			lon = number(community.optString("coordx"), 0);
			lat = number(community.optString("coordy"), 0);
		}
		return new double[] {lon, lat};
	}

	/** Distance in km from a point to a shop (equirectangular, fine at town scale). */
	static double km(double[] from, JSONObject shop) {
		double lat = Math.toRadians((from[1] + shop.optDouble("lat")) / 2);
		double dx = Math.toRadians(shop.optDouble("lon") - from[0]) * Math.cos(lat);
		double dy = Math.toRadians(shop.optDouble("lat") - from[1]);
		return 6371 * Math.sqrt(dx * dx + dy * dy);
	}

	static String text(JSONObject shop) {
		return shop.optString("title") + " " + shop.optString("scope") + " " + shop.optString("intro");
	}

	static double number(String text, double otherwise) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
