/*
 * Part of the server stand-in (see StubServer): fees and payment. Fee items and their unpaid
 * periods per house, property fees per room, water/power/gas fees and meter readings per user,
 * payment orders and payment history. Paying an order (its reported status "9000") settles the
 * periods or months it holds.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeesApi {

	static final String PAID = "已支付";
	static final String UNPAID = "未支付";

	static void register(StubServer server) {
		final Store store = server.store();
		String dl = StubServer.DOWNLOAD;

		// Fee items of a house: {status, result: {costArray: [costId, costName, isInput, feeType]}}.
		server.on(dl, "getCostCategoryList", request -> {
			String houseId = request.get("houseId");
			if (houseId.isEmpty()) {
				return Answers.status("200");
			}
			JSONArray costs = new JSONArray();
			for (JSONObject item : store.where("feeItems", "houseId", houseId)) {
				costs.put(Answers.pick(item, "costId", "costName", "isInput", "feeType"));
			}
			return costs.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("costArray", costs));
		});

		// Unpaid periods of one fee item of the house, if the item is of the requested fee type.
		server.on(dl, "getCostDetail", request -> {
			JSONObject item = feeItem(store, request.get("houseId"), request.get("costId"));
			if (item == null || !item.optString("feeType").equals(request.get("feeType"))) {
				return Answers.status("300");
			}
			JSONArray details = new JSONArray();
			for (JSONObject period : unpaidPeriods(store, item)) {
				details.put(Answers.pick(period, "startTime", "endTime", "count", "total")
						.put("unitPrice", item.optString("unitPrice")).put("unitName", item.optString("unitName")));
			}
			return details.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("detailArray", details));
		});

		// Payment history of a house: {result: {contentArray: [itemName, total, payTime]}}.
		server.on(dl, "getPayHistory", request -> {
			JSONArray content = new JSONArray();
			for (JSONObject paid : store.where("feeHistory", "houseId", request.get("feeforid"))) {
				if (paid.optString("payType").equals(request.get("payType"))) {
					content.put(Answers.pick(paid, "itemName", "total", "payTime"));
				}
			}
			// The app reads "result" before the status, so "no data" carries an empty one too.
			return content.length() == 0 ? Answers.status("300", "")
					: Answers.status("100", new JSONObject().put("contentArray", content));
		});

		// Makes an order to pay: the chosen periods of a fee item (items), or else every unpaid
		// property-fee month of a room (roomId). "300": nothing of it is owed.
		server.on(dl, "createPayOrder", request -> {
			String userId = request.get("userId");
			String items = request.get("items");
			JSONObject order;
			if (userId.isEmpty()) {
				return Answers.status("200");
			} else if (!items.isEmpty() && !items.equals("[]")) {
				JSONObject item = feeItem(store, request.get("feeForId"), request.get("feeScaleId"));
				if (item == null) {
					return Answers.status("200");
				}
				List<JSONObject> periods = new ArrayList<JSONObject>();
				JSONArray chosen = new JSONArray(items);
				for (int i = 0; i < chosen.length(); i++) {
					JSONObject period = null;
					for (JSONObject unpaid : unpaidPeriods(store, item)) {
						if (unpaid.optString("startTime").equals(chosen.getJSONObject(i).optString("startTime"))) {
							period = unpaid;
						}
					}
					if (period == null) {
						return Answers.status("300");
					}
					periods.add(period);
				}
				order = newOrder(store, userId, item.optString("costName"), periods, "periodId", "total");
				order.put("houseId", item.optString("houseId"));
				JSONObject room = store.find("feeRooms", "roomId", item.optString("houseId"));
				order.put("sName", room == null ? item.optString("costName") : roomName(room));
			} else {
				JSONObject room = room(store, userId, request.get("roomId"));
				if (room == null) {
					return Answers.status("200");
				}
				List<JSONObject> months = unpaidMonths(store, room.optString("roomId"), null);
				if (months.isEmpty()) {
					return Answers.status("300");
				}
				order = propertyOrder(store, userId, room, months);
			}
			return Answers.status("100", new JSONObject().put("orderNo", order.optString("orderNo"))
					.put("price", order.optString("price")).put("subject", order.optString("project")));
		});

		// The payment result the app reports: "9000" (paid) settles the order.
		server.on(dl, "commidOrderStatus", request -> {
			JSONObject order = store.find("feeOrders", "orderNo", request.get("orderNo"));
			if (order == null || !order.optString("userId").equals(request.get("userId"))) {
				return Answers.status("200");
			}
			order.put("status", request.get("orderStatus")).put("mptype", request.get("mptype"))
					.put("serial", request.get("yserialnum"));
			if ("9000".equals(request.get("orderStatus")) && !PAID.equals(order.optString("state"))) {
				settle(store, order);
			}
			return Answers.status("100");
		});

		// Amount due for the user's room: code 0x1001 (due) or 0x1000 (nothing due).
		server.on(dl, "getNeedPay", request -> {
			JSONObject room = room(store, request.get("userId"), "");
			if (room == null) {
				return Answers.code("0x0500").toString();
			}
			List<JSONObject> months = unpaidMonths(store, room.optString("roomId"), null);
			return Answers.code(months.isEmpty() ? "0x1000" : "0x1001").put("sID", room.optString("sID"))
					.put("sName", room.optString("sName")).put("roomID", room.optString("roomId"))
					.put("room", room.optString("room")).put("needMonth", String.valueOf(months.size()))
					.put("needMoney", sum(months, "property")).toString();
		});

		// Property fee of each month of the user's room, paid (status 1) or not (0).
		server.on(dl, "getPropertyfee", request -> {
			String userId = request.get("uuid");
			if (userId.isEmpty()) {
				return Answers.code("0x01A0").toString();
			}
			JSONObject room = room(store, userId, "");
			JSONArray fees = new JSONArray();
			for (JSONObject month : room == null ? new ArrayList<JSONObject>()
					: store.where("propertyFees", "roomId", room.optString("roomId"))) {
				fees.put(Answers.pick(month, "id", "year", "month", "property", "status"));
			}
			return fees.length() == 0 ? Answers.code("0x01A1").toString()
					: Answers.code("0x1001").put("fee", fees).toString();
		});

		// The user's payment orders, newest first.
		server.on(dl, "getHistoryPay", request -> {
			String userId = request.get("userId");
			if (userId.isEmpty()) {
				return Answers.code("0x0500").toString();
			}
			JSONArray history = new JSONArray();
			List<JSONObject> orders = store.where("feeOrders", "userId", userId);
			Collections.reverse(orders);
			for (JSONObject order : orders) {
				history.put(new JSONObject().put("orderId", order.optString("orderNo"))
						.put("sName", order.optString("sName")).put("state", order.optString("state"))
						.put("price", order.optString("price")).put("time", order.optString("time")));
			}
			return history.length() == 0 ? Answers.code("0x0404").toString()
					: Answers.code("0x1001").put("history", history).toString();
		});

		// An order for the chosen unpaid property-fee months (feeId: ids joined by commas).
		server.on(dl, "getPayOrder", request -> {
			JSONObject room = room(store, request.get("userId"), "");
			if (room == null) {
				return Answers.code("0x0500").toString();
			}
			List<JSONObject> months = unpaidMonths(store, room.optString("roomId"),
					Arrays.asList(request.get("feeId").split(",")));
			if (months.isEmpty()) {
				return Answers.code("0x1000").toString();
			}
			JSONObject order = propertyOrder(store, request.get("userId"), room, months);
			JSONArray detail = new JSONArray();
			for (JSONObject month : months) {
				detail.put(new JSONObject().put("goodsName", monthName(month)).put("price", month.optString("property")));
			}
			return Answers.code("0x1001").put("orderId", order.optString("orderNo")).put("sName", order.optString("sName"))
					.put("project", order.optString("project")).put("price", order.optString("price"))
					.put("detail", detail).toString();
		});

		// The payment gateway's parameters for an unpaid order of the user; 0x0404 once it is
		// paid or unknown.
		server.on(dl, "getPayInfo", request -> {
			JSONObject order = store.find("feeOrders", "orderNo", request.get("orderId"));
			if (order == null || !order.optString("userId").equals(request.get("userId"))
					|| PAID.equals(order.optString("state"))) {
				return Answers.code("0x0404").toString();
			}
			JSONObject room = store.find("feeRooms", "roomId", order.optString("roomId"));
			JSONObject partner = store.find("feePartners", "sID", room == null ? "" : room.optString("sID"));
			if (partner == null) {
				return Answers.code("0x0500").toString();
			}
			String amount = String.valueOf(Math.round(Double.parseDouble(order.optString("price")) * 100));
			JSONObject info = Answers.pick(partner, "partnerId", "partnerName", "supplyorgCode1", "supplyorgCode2", "supplyorgCode3")
					.put("orderId", order.optString("orderNo")).put("txnaMount", amount)
					.put("goodsName", order.optString("project"));
			String sig = md5(partner.optString("partnerId") + order.optString("orderNo") + amount + partner.optString("key"));
			return info.put("code", "0x1001").put("SIG", sig).toString();
		});

		// Water, power and gas fees of the user's months.
		server.on(dl, "getWaterfee", request -> {
			String userId = request.get("uuid");
			if (userId.isEmpty()) {
				return Answers.code("0x0190").toString();
			}
			JSONArray fees = new JSONArray();
			for (JSONObject month : store.where("waterFees", "userId", userId)) {
				fees.put(Answers.pick(month, "month", "water", "electricity", "gas", "waterPer", "electricityPer", "gasPer",
						"waterCount", "electricityCount", "gasCount"));
			}
			return fees.length() == 0 ? Answers.code("0x0191").toString()
					: Answers.code("0x1001").put("fee", fees).toString();
		});

		// The user's last meter readings.
		server.on(dl, "getLastDegree", request -> {
			JSONObject last = lastReading(store, request.get("uuid"));
			return last == null ? Answers.code("0x0201").toString()
					: Answers.code("0x1001").put("waterDegree", last.optString("waterDegree"))
							.put("powerDegree", last.optString("powerDegree")).toString();
		});

		// A new meter reading: 0x0202 when it is no number or lower than the last one.
		server.on(dl, "addWaterFee", request -> {
			String userId = request.get("uuid");
			if (userId.isEmpty()) {
				return Answers.code("0x0201").toString();
			}
			double water, power;
			try {
				water = Double.parseDouble(request.get("waterDegree"));
				power = Double.parseDouble(request.get("powerDegree"));
			} catch (NumberFormatException e) {
				return Answers.code("0x0202").toString();
			}
			JSONObject last = lastReading(store, userId);
			if (water < 0 || power < 0 || last != null
					&& (water < last.optDouble("waterDegree") || power < last.optDouble("powerDegree"))) {
				return Answers.code("0x0202").toString();
			}
			store.insert("meterReadings", "readingId", new JSONObject().put("userId", userId)
					.put("waterDegree", request.get("waterDegree")).put("powerDegree", request.get("powerDegree"))
					.put("time", now()));
			return Answers.code("0x1001").toString();
		});
	}

	private static JSONObject feeItem(Store store, String houseId, String costId) {
		for (JSONObject item : store.where("feeItems", "houseId", houseId)) {
			if (item.optString("costId").equals(costId)) {
				return item;
			}
		}
		return null;
	}

	private static List<JSONObject> unpaidPeriods(Store store, JSONObject item) {
		List<JSONObject> periods = new ArrayList<JSONObject>();
		for (JSONObject period : store.where("feePeriods", "houseId", item.optString("houseId"))) {
			if (period.optString("costId").equals(item.optString("costId")) && !period.optBoolean("paid")) {
				periods.add(period);
			}
		}
		return periods;
	}

	/** The user's room (the given one, or else the user's first). */
	private static JSONObject room(Store store, String userId, String roomId) {
		for (JSONObject room : store.where("feeRooms", "userId", userId)) {
			if (roomId.isEmpty() || room.optString("roomId").equals(roomId)) {
				return room;
			}
		}
		return null;
	}

	private static String roomName(JSONObject room) {
		return room.optString("sName") + "(" + room.optString("room") + ")";
	}

	/** Unpaid property-fee months of a room, all of them or those of the given ids. */
	private static List<JSONObject> unpaidMonths(Store store, String roomId, List<String> ids) {
		List<JSONObject> months = new ArrayList<JSONObject>();
		for (JSONObject month : store.where("propertyFees", "roomId", roomId)) {
			if (month.optInt("status") == 0 && (ids == null || ids.contains(month.optString("id")))) {
				months.add(month);
			}
		}
		return months;
	}

	private static String monthName(JSONObject month) {
		return month.optString("year") + "年" + month.optString("month") + "月物业费";
	}

	private static JSONObject propertyOrder(Store store, String userId, JSONObject room, List<JSONObject> months)
			throws JSONException {
		JSONObject order = newOrder(store, userId, "物业费", months, "id", "property");
		return order.put("roomId", room.optString("roomId")).put("sName", roomName(room));
	}

	/** A new unpaid order for the given rows (periods or months), priced by their amounts. */
	private static JSONObject newOrder(Store store, String userId, String project, List<JSONObject> rows,
			String idField, String amountField) throws JSONException {
		JSONArray ids = new JSONArray();
		for (JSONObject row : rows) {
			ids.put(row.optString(idField));
		}
		JSONObject order = new JSONObject().put("userId", userId).put("project", project)
				.put(idField.equals("id") ? "feeIds" : "periodIds", ids).put("price", sum(rows, amountField))
				.put("state", UNPAID).put("time", now());
		store.insert("feeOrders", "orderNo", order);
		return order;
	}

	private static void settle(Store store, JSONObject order) throws JSONException {
		order.put("state", PAID);
		JSONArray periodIds = order.optJSONArray("periodIds");
		for (int i = 0; periodIds != null && i < periodIds.length(); i++) {
			store.find("feePeriods", "periodId", periodIds.getString(i)).put("paid", true);
		}
		if (periodIds != null) {
			store.table("feeHistory").put(new JSONObject().put("houseId", order.optString("houseId")).put("payType", "1")
					.put("itemName", order.optString("project")).put("total", order.optString("price"))
					.put("payTime", now()));
		}
		JSONArray feeIds = order.optJSONArray("feeIds");
		for (int i = 0; feeIds != null && i < feeIds.length(); i++) {
			store.find("propertyFees", "id", feeIds.getString(i)).put("status", 1);
		}
	}

	private static JSONObject lastReading(Store store, String userId) {
		List<JSONObject> readings = store.where("meterReadings", "userId", userId);
		return readings.isEmpty() ? null : readings.get(readings.size() - 1);
	}

	private static String sum(List<JSONObject> rows, String field) {
		double total = 0;
		for (JSONObject row : rows) {
			total += row.optDouble(field, 0);
		}
		return String.format("%.2f", total);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
