/*
 * Part of the server stand-in (see StubServer): community events, the event photo wall, the car
 * show, recommended apps and the telecom orders. Image and page addresses are kept relative in
 * the data and answered under this server's own base URL.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsApi {

	private static final int EVENTS_PAGE = 10;
	private static final int PHOTO_PAGE = 10;
	private static final int WORKS_PAGE = 9;

	static void register(final StubServer server) {
		final Store store = server.store();

		// Current ("1") or past ("0") events of a community.
		server.on(StubServer.DOWNLOAD, "getHotActiveList", request -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : store.where("hotActives", "communityId", request.get("communityId"))) {
				if (row.optString("activeStatus").equals(request.get("activeStatus"))) {
					rows.add(row);
				}
			}
			if (rows.isEmpty()) {
				return Answers.status("300");
			}
			int page = toInt(request.get("pageNum"));
			JSONArray array = new JSONArray();
			for (int i = page * EVENTS_PAGE; i < rows.size() && i < (page + 1) * EVENTS_PAGE; i++) {
				JSONObject row = rows.get(i);
				array.put(new JSONObject().put("activeId", row.getString("activeId"))
						.put("activeTitle", row.optString("activeTitle"))
						.put("activeTime", row.optString("activeTime"))
						.put("activeLogo", url(server, row.optString("activeLogo")))
						.put("activeUrl", url(server, row.optString("activeUrl")))
						.put("intro", row.optString("intro"))
						.put("activeType", row.optString("activeType")));
			}
			return Answers.status("100", new JSONObject().put("allCount", String.valueOf(rows.size()))
					.put("pageNumber", String.valueOf(page + 1)).put("activeArray", array));
		});

		// Photo wall: has anything been approved since the client's time stamp?
		server.on(StubServer.OLD, "handPhotosFresh", request -> {
			if (store.find("hotActives", "activeId", request.get("activityId")) == null) {
				return Answers.code("0x0610").toString();
			}
			List<JSONObject> wall = approved(store, request.get("activityId"));
			long newest = 0;
			for (JSONObject photo : wall) {
				newest = Math.max(newest, photo.optLong("timeStamp"));
			}
			return Answers.code("0x1001").put("dataCount", wall.size()).put("timeStamp", newest)
					.put("isFlush", newest > toLong(request.get("timeStamp"))).toString();
		});

		// Photo wall: one page of approved works, newest first.
		server.on(StubServer.OLD, "getHandPhotosList", request -> {
			List<JSONObject> wall = approved(store, request.get("activityId"));
			int page = toInt(request.get("pageNo"));
			JSONArray array = new JSONArray();
			for (int i = page * PHOTO_PAGE; i < wall.size() && i < (page + 1) * PHOTO_PAGE; i++) {
				JSONObject photo = wall.get(i);
				array.put(new JSONObject().put("handPhotosId", photo.getString("handPhotosId"))
						.put("handPhotosUrl", url(server, photo.optString("handPhotosUrl")))
						.put("handPhotosPosition", photo.optString("handPhotosPosition"))
						.put("handPhotosPraise", photo.optString("handPhotosPraise"))
						.put("width", photo.optInt("width")).put("height", photo.optInt("height")));
			}
			if (array.length() == 0) {
				return Answers.code("0x0622").toString();
			}
			return Answers.code("0x1001").put("pageNo", page + 1).put("dataCount", wall.size())
					.put("handPhotos", array).toString();
		});

		// One work; each look counts as a view.
		server.on(StubServer.OLD, "getHandPhotosInfo", request -> {
			JSONObject photo = photo(store, request);
			if (photo == null) {
				return Answers.code("0x0622").toString();
			}
			photo.put("handPhotosbrowse", String.valueOf(photo.optInt("handPhotosbrowse") + 1));
			return Answers.code("0x1001").put("handPhotosUrl", url(server, photo.optString("handPhotosUrl")))
					.put("handPhotosPosition", photo.optString("handPhotosPosition"))
					.put("handPhotosPraise", photo.optString("handPhotosPraise"))
					.put("handPhotosbrowse", photo.optString("handPhotosbrowse"))
					.put("handPhotosUserName", photo.optString("handPhotosUserName"))
					.put("handPhotosSmall", photo.optString("handPhotosSmall"))
					.put("handPhotosTime", photo.optString("handPhotosTime"))
					.put("handPhotosDes", photo.optString("handPhotosDes"))
					.put("handPhotosIsPraise", praised(store, photo, request.get("uuid")))
					.put("width", photo.optInt("width")).put("height", photo.optInt("height")).toString();
		});

		// A like; one per user and work.
		server.on(StubServer.OLD, "praisePhotos", request -> {
			JSONObject photo = photo(store, request);
			String uuid = request.get("uuid");
			if (photo == null || uuid.isEmpty()) {
				return Answers.code("0x0620").toString();
			}
			if (praised(store, photo, uuid)) {
				return Answers.code("0x0630").toString();
			}
			store.table("handPhotoPraises").put(new JSONObject()
					.put("handPhotosId", photo.getString("handPhotosId")).put("userId", uuid));
			photo.put("handPhotosPraise", String.valueOf(photo.optInt("handPhotosPraise") + 1));
			return Answers.code("0x1001").put("handPhotosIsPraise", true)
					.put("handPhotosPraise", photo.optString("handPhotosPraise")).toString();
		});

		// The user's own works in an event, whatever their review state.
		server.on(StubServer.OLD, "getMyHandPhotos", request -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject photo : newestFirst(store.where("handPhotos", "activityId", request.get("activityId")))) {
				if (photo.optString("userId").equals(request.get("uuid"))) {
					mine.add(photo);
				}
			}
			return works(server, mine, request).toString();
		});

		// Approved works whose text holds the search words.
		server.on(StubServer.OLD, "searchHandPhotos", request -> {
			String words = request.get("search");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject photo : approved(store, request.get("activityId"))) {
				String text = photo.optString("handPhotosDes") + " " + photo.optString("handPhotosPosition")
						+ " " + photo.optString("theme") + " " + photo.optString("handPhotosUserName");
				if (!words.isEmpty() && text.contains(words)) {
					found.add(photo);
				}
			}
			if (found.isEmpty()) {
				return Answers.code("0x0642").toString();
			}
			return works(server, found, request).toString();
		});

		// A new work; it waits for review (status "0") before it shows on the wall.
		server.on(StubServer.OLD, "uploadHandPhotos", request -> {
			String uuid = request.get("uuid");
			if (store.find("hotActives", "activeId", request.get("activityId")) == null) {
				return Answers.code("0x0650").toString();
			}
			JSONObject user = store.find("users", "userId", uuid);
			if (user == null || request.get("photos").isEmpty()) {
				return Answers.code("0x0651").toString();
			}
			JSONObject community = store.find("communities", "communityId", user.optString("communityId"));
			String url = MarketApi.savePhoto(request.get("photos"));
			BufferedImage picture = ImageIO.read(new URL(url));
			long now = System.currentTimeMillis();
			JSONObject photo = new JSONObject().put("activityId", request.get("activityId"))
					.put("userId", uuid).put("handPhotosUserName", user.optString("userName"))
					.put("handPhotosSmall", community == null ? "" : community.optString("communityName"))
					.put("theme", request.get("theme")).put("handPhotosDes", request.get("describe"))
					.put("handPhotosPosition", request.get("location"))
					.put("handPhotosUrl", url)
					.put("handPhotosTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now)))
					.put("timeStamp", now).put("handPhotosPraise", "0").put("handPhotosbrowse", "0")
					.put("status", "0").put("width", picture.getWidth()).put("height", picture.getHeight());
			String id = store.insert("handPhotos", "handPhotosId", photo);
			return Answers.code("0x1001").put("handPhotosId", id).toString();
		});

		// Recommended apps.
		server.on(StubServer.OLD, "getHotApp", request -> {
			JSONArray apps = new JSONArray();
			JSONArray all = store.table("hotApps");
			for (int i = 0; i < all.length(); i++) {
				JSONObject app = all.getJSONObject(i);
				apps.put(new JSONObject().put("appname", app.optString("appname"))
						.put("appContent", app.optString("appContent"))
						.put("appIcon", url(server, app.optString("appIcon")))
						.put("appDownloadURL", url(server, app.optString("appDownloadURL")))
						.put("package", app.optString("package")));
			}
			if (apps.length() == 0) {
				return Answers.code("0x0181").toString();
			}
			return Answers.code("0x1001").put("appInfo", apps).toString();
		});
		// The downloads the recommended apps name.
		JSONArray hotApps = store.table("hotApps");
		for (int i = 0; i < hotApps.length(); i++) {
			final JSONObject app = hotApps.optJSONObject(i);
			server.on("", app.optString("appDownloadURL"), request -> "APK stand-in of " + app.optString("appname"));
		}

		// Car show: the brands of a venue, the models of a brand, the versions of a model, and
		// the venues of a site.
		server.on(StubServer.CAR, "getCarBrand", carList(server, "carBrands", "venueId", "brandUrl", "brandArray"));
		server.on(StubServer.CAR, "getCarTypeList", carList(server, "carTypes", "brandId", "typeUrl", "typeArray"));
		server.on(StubServer.CAR, "getCarVersionDetails",
				carList(server, "carVersions", "typeId", "versionUrl", "vdArray"));
		server.on(StubServer.CAR, "getCarVenue", carList(server, "carVenues", "addressId", "venuePhotoUrl", "venueArray"));

		// Telecom product order; the same number can't order the same product twice.
		server.on(StubServer.DOWNLOAD, "chinaTelOrder", request -> {
			String phone = request.get("orderUserPhone");
			for (JSONObject order : store.where("telOrders", "orderUserPhone", phone)) {
				if (order.optString("orderName").equals(request.get("orderName"))) {
					return Answers.status("200");
				}
			}
			store.insert("telOrders", "orderId", new JSONObject().put("userId", request.get("userId"))
					.put("smallId", request.get("smallId")).put("orderName", request.get("orderName"))
					.put("orderUserName", request.get("orderUserName")).put("orderUserPhone", phone));
			return Answers.status("100");
		});

		// Appointment at the service office; the message reads "what。when". The booking form
		// (ReserveActivity) names a category and a time; the telecom form (ChinaTelecomActivity)
		// sends name, ID card, business type, phone and text, but no time.
		server.on(StubServer.AISHEQU, "saveAppointment", request -> {
			boolean booking = request.form.containsKey("appointTime");
			if (request.field("name").isEmpty() || (booking
					? store.find("communities", "shequID", request.field("commId")) == null
							|| store.find("appointmentCategories", "name", request.field("cateName")) == null
							|| request.field("appointTime").isEmpty()
					: request.field("telephone").isEmpty())) {
				return Answers.code("0x0020").toString();
			}
			JSONObject row = new JSONObject();
			for (String field : request.form.keySet()) {
				row.put(field, request.field(field));
			}
			store.insert("appointments", "id", row);
			return Answers.code("0x1001").put("message", booking ? "预约成功：" + request.field("cateName")
					+ " " + request.field("name") + "。" + request.field("appointTime")
					: "预约已提交，工作人员会尽快联系您").toString();
		});
	}

	/** The rows of a car-show table whose field matches the request's, without that field. */
	private static StubServer.Endpoint carList(StubServer server, String table, String field, String urlField,
			String arrayName) {
		return request -> {
			JSONArray array = new JSONArray();
			for (JSONObject row : server.store().where(table, field, request.get(field))) {
				JSONObject item = new JSONObject(row.toString());
				item.remove(field);
				array.put(item.put(urlField, url(server, row.optString(urlField))));
			}
			return array.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put(arrayName, array));
		};
	}

	/** A work of the event named in the request, or null. */
	private static JSONObject photo(Store store, Request request) throws JSONException {
		JSONObject photo = store.find("handPhotos", "handPhotosId", request.get("handPhotosId"));
		return photo != null && photo.optString("activityId").equals(request.get("activityId")) ? photo : null;
	}

	private static boolean praised(Store store, JSONObject photo, String uuid) {
		for (JSONObject praise : store.where("handPhotoPraises", "handPhotosId", photo.optString("handPhotosId"))) {
			if (praise.optString("userId").equals(uuid)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> approved(Store store, String activityId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject photo : store.where("handPhotos", "activityId", activityId)) {
			if ("1".equals(photo.optString("status"))) {
				rows.add(photo);
			}
		}
		return newestFirst(rows);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("timeStamp"), a.optLong("timeStamp"));
			}
		});
		return rows;
	}

	/** One page of works in the shape of the "my works" grid. */
	private static JSONObject works(StubServer server, List<JSONObject> rows, Request request) throws JSONException {
		int page = toInt(request.get("pageNo"));
		JSONArray array = new JSONArray();
		for (int i = page * WORKS_PAGE; i < rows.size() && i < (page + 1) * WORKS_PAGE; i++) {
			JSONObject photo = rows.get(i);
			array.put(new JSONObject().put("handPhotosId", photo.getString("handPhotosId"))
					.put("handPhotosUrl", url(server, photo.optString("handPhotosUrl")))
					.put("handPhotosPraise", photo.optString("handPhotosPraise"))
					.put("handPhotosPosition", photo.optString("handPhotosPosition"))
					.put("handPhotosTime", photo.optString("handPhotosTime"))
					.put("handPhotosbrowse", photo.optString("handPhotosbrowse"))
					.put("status", photo.optString("status")));
		}
		return Answers.code("0x1001").put("pageNo", page + 1).put("dataCount", rows.size())
				.put("handPhotos", array);
	}


	/** A relative address of the data, answered under this server's base URL. */
	static String url(StubServer server, String path) {
		return path.isEmpty() || path.contains("://") ? path : server.baseUrl() + path;
	}

	private static int toInt(String text) {
		try {
			return Math.max(0, Integer.parseInt(text.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long toLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
