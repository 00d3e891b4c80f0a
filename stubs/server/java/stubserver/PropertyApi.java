/*
 * Part of the server stand-in (see StubServer): property services. Community notices, notes and
 * news, property staff, repairs and service applications, paid services and their bookings, and
 * service-office appointments. Taps on phone numbers are logged by HousingApi's getClickPhone.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PropertyApi {

	static void register(StubServer server) {
		final Store store = server.store();

		// Newer notice list: page pageNum (from 0) of allCount rows; "300" when the community has none.
		server.on(StubServer.DOWNLOAD, "getNoticeList", request -> {
			List<JSONObject> rows = store.where("notices", "communityId", request.get("communityId"));
			if (rows.isEmpty()) {
				return Answers.status("300");
			}
			int page = number(request.get("pageNum"), 0);
			JSONArray array = new JSONArray();
			for (JSONObject row : page(rows, page, number(request.get("allCount"), 10))) {
				array.put(Answers.pick(row, "title", "introduce", "time").put("mid", row.getString("url")));
			}
			return Answers.status("100", new JSONObject().put("pageNum", String.valueOf(page))
					.put("allCount", String.valueOf(rows.size())).put("noticeArray", array));
		});

		// Older notice list of an area: the page after pageNo (pages of 10, from 1).
		server.on(StubServer.DOWNLOAD_BZ, "getNotice", request -> {
			List<JSONObject> rows = store.where("areaNotices", "areaid", request.field("areaid"));
			if (rows.isEmpty()) {
				return Answers.code("0x0404").toString();
			}
			int page = number(request.field("pageNo"), 0) + 1;
			JSONArray array = new JSONArray();
			for (JSONObject row : page(rows, page - 1, 10)) {
				array.put(Answers.pick(row, "id", "titile", "publishtime", "content"));
			}
			return Answers.code("0x1001").put("noticeDataCount", rows.size())
					.put("pageNo", String.valueOf(page)).put("noticeInfo", array).toString();
		});

		// Community notes, page pageNum (from 0) of dataCount rows.
		server.on(StubServer.DOWNLOAD, "getNotesInfo", request -> {
			List<JSONObject> rows = store.where("notes", "communityId", request.get("smallId"));
			if (rows.isEmpty()) {
				return Answers.status("300");
			}
			JSONArray array = new JSONArray();
			for (JSONObject row : page(rows, number(request.get("pageNum"), 0), number(request.get("dataCount"), 10))) {
				array.put(new JSONObject(row.toString()));
			}
			return Answers.status("100", new JSONObject().put("dataCount", String.valueOf(rows.size()))
					.put("notesInfoArray", array));
		});

		// News of one type, page pageNumber (from 0); "300" past the last page.
		server.on(StubServer.DOWNLOAD, "getInfomation", request -> {
			List<JSONObject> rows = store.where("infomation", "typeId", request.get("typeId"));
			List<JSONObject> page = page(rows, number(request.get("pageNumber"), 0), number(request.get("dataCount"), 10));
			if (page.isEmpty()) {
				return Answers.status("300");
			}
			JSONObject answer = new JSONObject(Answers.status("100", new JSONObject().put("newsArray", new JSONArray(page))));
			return answer.put("dataCount", String.valueOf(rows.size())).toString();
		});

		// News and service guides by type, category, community (or for all) and title words.
		server.on(StubServer.DOWNLOAD_BZ, "getCommInformation", request -> {
			JSONObject query = new JSONObject(request.field("request"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : store.where("commInformation", "typeID", query.optString("typeID"))) {
				String category = query.optString("category");
				String cid = row.optString("cid");
				if ((category.isEmpty() || category.equals(row.optString("category")))
						&& (cid.isEmpty() || cid.equals(query.optString("cid")))
						&& row.optString("title").contains(query.optString("title"))) {
					rows.add(row);
				}
			}
			int page = (int) query.optLong("pageNo") + 1;
			JSONArray array = new JSONArray();
			for (JSONObject row : page(rows, page - 1, 10)) {
				array.put(Answers.pick(row, "id", "title", "summary", "pic", "url", "pushDate"));
			}
			return new JSONObject().put("code", 200).put("dataCount", rows.size()).put("pageNo", page)
					.put("newsInfo", array).toString();
		});

		// Property staff, page pageNum (from 0) of allCount rows.
		server.on(StubServer.DOWNLOAD, "getManagementList", request -> {
			List<JSONObject> rows = store.where("staff", "communityId", request.get("communityId"));
			int page = number(request.get("pageNum"), 0);
			List<JSONObject> part = page(rows, page, number(request.get("allCount"), 10));
			if (part.isEmpty()) {
				return Answers.status("300");
			}
			return Answers.status("100", new JSONObject().put("pageNumber", String.valueOf(page))
					.put("allCount", String.valueOf(rows.size())).put("manageArray", new JSONArray(part)));
		});

		// Repair types of a community, with the property office's phone.
		server.on(StubServer.DOWNLOAD, "getRepairsTypeList", request -> {
			List<JSONObject> rows = store.where("repairTypes", "communityId", request.get("communityId"));
			if (rows.isEmpty()) {
				return Answers.status("300");
			}
			JSONArray array = new JSONArray();
			for (JSONObject row : rows) {
				array.put(Answers.pick(row, "typeName", "typeId"));
			}
			JSONObject community = store.find("communities", "communityId", request.get("communityId"));
			return Answers.status("100", new JSONObject().put("typeArray", array)
					.put("phoneNumber", community == null ? "" : community.optString("communitPhone")));
		});

		// The form of a service application type.
		server.on(StubServer.DOWNLOAD, "getRepairsContent", request -> {
			JSONObject type = store.find("repairTypes", "typeId", request.get("typeId"));
			if (type == null) {
				return Answers.status("200");
			}
			JSONArray form = type.optJSONArray("form");
			if (form == null || form.length() == 0) {
				return Answers.status("300");
			}
			return Answers.status("100", new JSONObject().put("contentArray", new JSONArray(form.toString())));
		});

		// A fault report (description) or an application (the form's tags); both become a repair.
		server.on(StubServer.DOWNLOAD, "commitAction", request -> {
			JSONObject type = store.find("repairTypes", "typeId", request.get("typeId"));
			if (type == null || !type.getString("communityId").equals(request.get("communityId"))
					|| store.find("users", "userId", request.get("userId")) == null) {
				return Answers.status("200");
			}
			String description = request.get("description");
			JSONArray form = type.getJSONArray("form");
			for (int i = 0; i < form.length(); i++) {
				JSONObject field = form.getJSONObject(i);
				String value = request.get(field.getString("tag"));
				if (value.isEmpty()) {
					return Answers.status("200");
				}
				description += (description.isEmpty() ? "" : "；") + field.getString("name") + "：" + value;
			}
			if (description.isEmpty()) {
				return Answers.status("200");
			}
			String photo = request.get("photo").replaceAll("\\s", "");
			String time = now();
			JSONObject repair = new JSONObject().put("userId", request.get("userId"))
					.put("communityId", request.get("communityId")).put("houseId", request.get("houseId"))
					.put("typeId", type.getString("typeId")).put("repairType", type.getString("typeName"))
					.put("currentStatus", "0").put("time", time).put("description", description)
					.put("userName", request.get("userName")).put("userPhone", request.get("userPhone"))
					.put("address", request.get("address"))
					.put("photoUrl", photo.isEmpty() ? "" : MarketApi.savePhoto(photo))
					.put("process", new JSONArray().put(new JSONObject().put("nodeName", "提交申请")
							.put("nodeEvent", description).put("nodeTime", time)));
			store.insert("repairs", "recordId", repair);
			return Answers.status("100");
		});

		// My repairs in a community (and house, when given), newest first.
		server.on(StubServer.DOWNLOAD, "getMyRepair", request -> {
			JSONArray array = new JSONArray();
			for (JSONObject row : store.where("repairs", "userId", request.get("userId"))) {
				String house = request.get("houseid");
				if (row.getString("communityId").equals(request.get("communityId"))
						&& (house.isEmpty() || house.equals(row.optString("houseId")))) {
					JSONObject item = Answers.pick(row, "repairType", "currentStatus", "time", "recordId", "photoUrl", "description");
					insertFirst(array, item);
				}
			}
			return array.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("myArray", array));
		});

		// The progress of one of my repairs.
		server.on(StubServer.DOWNLOAD, "getMyRepairDeatil", request -> {
			JSONObject repair = store.find("repairs", "recordId", request.get("recordId"));
			if (repair == null || !repair.getString("userId").equals(request.get("userId"))) {
				return Answers.status("200");
			}
			return Answers.status("100", new JSONObject().put("process", repair.getJSONArray("process")));
		});

		// Paid services of a community.
		server.on(StubServer.DOWNLOAD, "getMoneyService", request -> {
			List<JSONObject> rows = store.where("paidServices", "communityId", request.get("smallId"));
			return rows.isEmpty() ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("serviceArray", new JSONArray(rows)));
		});

		// Books a paid service of the user's community.
		server.on(StubServer.DOWNLOAD, "getServiceYY", request -> {
			JSONObject service = store.find("paidServices", "serviceId", request.get("serviceId"));
			if (service == null || !service.getString("communityId").equals(request.get("smallId"))
					|| store.find("users", "userId", request.get("userId")) == null
					|| request.get("yyName").isEmpty() || !request.get("yyPhone").matches("\\d{11}")
					|| request.get("yyTime").isEmpty()) {
				return Answers.status("200");
			}
			store.insert("serviceBookings", "id", new JSONObject().put("userId", request.get("userId"))
					.put("smallId", request.get("smallId")).put("serviceId", request.get("serviceId"))
					.put("yyName", request.get("yyName")).put("yyPhone", request.get("yyPhone"))
					.put("yyTime", request.get("yyTime")).put("yyMark", request.get("yyMark"))
					.put("serviceStatus", "0").put("applyTime", now()));
			return Answers.status("100");
		});

		// My bookings in a community, with the booked service's details.
		server.on(StubServer.DOWNLOAD, "getMyService", request -> {
			JSONArray array = new JSONArray();
			for (JSONObject booking : store.where("serviceBookings", "userId", request.get("userId"))) {
				JSONObject service = store.find("paidServices", "serviceId", booking.getString("serviceId"));
				if (service != null && booking.getString("smallId").equals(request.get("smallId"))) {
					insertFirst(array, Answers.pick(service, "serviceId", "servicename", "serviceStandard", "serviceMark")
							.put("serviceStatus", booking.getString("serviceStatus"))
							.put("applyTime", booking.getString("applyTime")));
				}
			}
			return array.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("myserviceArray", array));
		});

		// Service-office appointment categories.
		server.on(StubServer.AISHEQU, "loadCategory", request -> {
			JSONArray categories = store.table("appointmentCategories");
			return categories.length() == 0 ? Answers.code("0x0404").toString()
					: Answers.code("0x1001").put("cateList", new JSONArray(categories.toString())).toString();
		});
	}

	private static int number(String text, int fallback) {
		return (int) MerchantsApi.number(text, fallback);
	}

	/** Rows page*size .. page*size+size-1 (empty past the end or for a negative page). */
	static List<JSONObject> page(List<JSONObject> rows, int page, int size) {
		List<JSONObject> part = new ArrayList<JSONObject>();
		for (int i = Math.max(0, page * size); page >= 0 && size > 0 && i < rows.size() && i < (page + 1) * size; i++) {
			part.add(rows.get(i));
		}
		return part;
	}

	private static void insertFirst(JSONArray array, JSONObject item) throws JSONException {
		for (int i = array.length(); i > 0; i--) {
			array.put(i, array.get(i - 1));
		}
		array.put(0, item);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
