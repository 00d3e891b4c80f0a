/*
 * Part of the server stand-in (see StubServer): the second-hand market. One table of posts
 * ("marketPosts": sell posts with commodityType "1", buy requests with "0", one id sequence
 * recordsId), its categories ("marketTypes", per community) and the messages and offers left on
 * posts ("marketMessages"; a reply to a message names it in moidbelong). Uploaded photos are kept
 * as files and named by file: URLs, which the image loader reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MarketApi {

	static final String SELL = "1";
	static final String BUY = "0";
	static final int PAGE = 10;

	static void register(StubServer server) {
		final Store store = server.store();
		String m = StubServer.MARKET;

		// Categories of a community: {result: {typeArray: [typeId, typeName]}}; "300" when none.
		server.on(m, "getMarketType", request -> {
			JSONArray types = new JSONArray();
			for (JSONObject type : store.where("marketTypes", "communityId", request.get("smallId"))) {
				types.put(Answers.pick(type, "typeId", "typeName"));
			}
			return types.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("typeArray", types));
		});

		// One page (10) of a community's sell posts / buy requests, newest first, filtered by
		// category ("" or "0": all) and supply ("1": only posts that supply).
		server.on(m, "getTransferList", request -> page(store, request, SELL, "transTypeID", "transSupply", "transArray"));
		server.on(m, "getBuyList", request -> page(store, request, BUY, "buyTypeID", "buySupply", "buyArray"));

		// A new sell post, or the owner's edit of one (recordsId). Title and photo are needed.
		server.on(m, "addTransfer", request -> {
			JSONObject post = postToWrite(store, request, SELL, "transTitle");
			if (post == null) {
				return Answers.status("200");
			}
			String photo = request.get("transPhoto").replaceAll("\\s", "");
			if (photo.isEmpty() && post.optString("transPhoto").isEmpty()) {
				return Answers.status("200");
			}
			if (!photo.isEmpty()) {
				String url = savePhoto(photo);
				post.put("transPhoto", url).put("smallTransPhoto", url);
			}
			post.put("transNowPrice", request.get("transNowPrice")).put("transAfterPrice", request.get("transAfterPrice"))
					.put("transDergee", request.get("transDergee")).put("typeId", request.get("transTypeID"))
					.put("supply", request.get("transSupply")).put("des", request.get("transDes"));
			return save(store, post);
		});

		// A new buy request, or the owner's edit of one (recordsId). A title is needed.
		server.on(m, "addBuy", request -> {
			JSONObject post = postToWrite(store, request, BUY, "buyTitle");
			if (post == null) {
				return Answers.status("200");
			}
			post.put("buyPrice", request.get("buyPrice")).put("typeId", request.get("buyTypeID"))
					.put("supply", request.get("buySupply")).put("des", request.get("buyDes"));
			return save(store, post);
		});

		// One post as the list shows it, for the user who asks (isSelf).
		server.on(m, "detailsBuy", request -> details(store, request, BUY));
		server.on(m, "detailsTransfer", request -> details(store, request, SELL));

		// The messages and offers on a post (not the replies to them), oldest first; an answer of
		// the owner to one of them is shown with it (replyDes).
		server.on(m, "getReplyDetailsList", request -> {
			JSONArray replies = new JSONArray();
			for (JSONObject message : store.where("marketMessages", "recordsId", request.get("recordsId"))) {
				if (!message.optString("moidbelong").isEmpty()) {
					continue;
				}
				JSONObject reply = Answers.pick(message, "messageId", "userId", "phone", "bigPhoto", "smallPhoto",
						"leaveMessage", "price", "messageTime", "isAgree");
				withUser(store, reply, message.optString("userId"));
				String answer = "";
				for (JSONObject child : store.where("marketMessages", "moidbelong", message.optString("messageId"))) {
					answer = child.optString("leaveMessage");
				}
				replies.put(reply.put("replyDes", answer));
			}
			return replies.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("detaisMarketArray", replies));
		});

		// The owner finishes ("1"), reopens ("0") or deletes ("-1") a post.
		server.on(m, "sendmarketStatus", request -> {
			JSONObject post = store.find("marketPosts", "recordsId", request.get("marketId"));
			String status = request.get("marketStatus");
			if (post == null || !post.optString("userId").equals(request.get("userId"))
					|| !(status.equals("1") || status.equals("0") || status.equals("-1"))) {
				return Answers.status("200");
			}
			if (status.equals("-1")) {
				store.delete("marketPosts", "recordsId", post.optString("recordsId"));
				store.delete("marketMessages", "recordsId", post.optString("recordsId"));
			} else {
				post.put("isFinshed", status);
			}
			return Answers.status("100");
		});

		// A message on a post, or a reply to one of its messages (moidbelong); isAgree "1" is
		// the owner agreeing to that message's offer.
		server.on(m, "addMarketMsg", request -> {
			JSONObject post = store.find("marketPosts", "recordsId", request.get("recordsId"));
			String text = request.get("message").trim();
			String parentId = request.get("moidbelong");
			JSONObject parent = parentId.isEmpty() ? null : store.find("marketMessages", "messageId", parentId);
			boolean agree = request.get("isAgree").equals("1");
			if (post == null || MerchantsApi.user(store, request.get("userId")) == null || text.isEmpty()
					|| (!parentId.isEmpty() && (parent == null || !parent.optString("recordsId").equals(post.optString("recordsId"))))
					|| (agree && (parent == null || !post.optString("userId").equals(request.get("userId"))))) {
				return Answers.status("200");
			}
			if (agree) {
				parent.put("isAgree", "1");
			}
			store.insert("marketMessages", "messageId", message(request.get("userId"), post)
					.put("leaveMessage", text).put("moidbelong", parentId));
			return Answers.status("100");
		});

		// An offer on another user's open post: a price, the bidder's 11-digit phone, a note and
		// an optional photo.
		server.on(m, "sendBookPrice", request -> {
			JSONObject post = store.find("marketPosts", "recordsId", request.get("transId"));
			String userId = request.get("userId");
			if (post == null || MerchantsApi.user(store, userId) == null || post.optString("userId").equals(userId)
					|| post.optString("isFinshed").equals("1") || request.get("price").trim().isEmpty()
					|| !request.get("phone").matches("\\d{11}")) {
				return Answers.status("200");
			}
			JSONObject offer = message(userId, post).put("price", request.get("price").trim())
					.put("phone", request.get("phone")).put("leaveMessage", request.get("message")).put("moidbelong", "");
			String photo = request.get("photo").replaceAll("\\s", "");
			if (!photo.isEmpty()) {
				String url = savePhoto(photo);
				offer.put("bigPhoto", url).put("smallPhoto", url);
			}
			store.insert("marketMessages", "messageId", offer);
			return Answers.status("100");
		});

		// My market messages in my community, newest first: typeId "1" those others left on my
		// posts or in answer to mine, "2" those I wrote.
		server.on(m, "receiveMessage", request -> {
			String userId = request.get("userId");
			String typeId = request.get("typeId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray all = store.table("marketMessages");
			for (int i = 0; i < all.length(); i++) {
				JSONObject message = all.getJSONObject(i);
				JSONObject post = store.find("marketPosts", "recordsId", message.optString("recordsId"));
				if (post == null || !post.optString("communityId").equals(request.get("userSmallId"))) {
					continue;
				}
				boolean mine = message.optString("userId").equals(userId);
				JSONObject parent = store.find("marketMessages", "messageId", message.optString("moidbelong"));
				boolean toMe = !mine && (parent != null ? parent.optString("userId").equals(userId)
						: post.optString("userId").equals(userId));
				if (typeId.equals("1") ? toMe : typeId.equals("2") && mine) {
					rows.add(message);
				}
			}
			Collections.reverse(rows);
			JSONArray page = new JSONArray();
			for (JSONObject message : onePage(rows, request)) {
				JSONObject post = store.find("marketPosts", "recordsId", message.optString("recordsId"));
				JSONObject author = MerchantsApi.user(store, message.optString("userId"));
				page.put(new JSONObject().put("recordId", post.optString("recordsId"))
						.put("nickName", author == null ? "" : author.optString("userPhone"))
						.put("userId", post.optString("userId"))
						.put("userSmall", communityName(store, post.optString("communityId")))
						.put("userPhoto", author == null ? "" : author.optString("userphoto"))
						.put("replyPhoto", message.optString("smallPhoto")).put("leaveMessage", message.optString("leaveMessage"))
						.put("price", message.optString("price")).put("time", message.optString("messageTime"))
						.put("commodityType", post.optString("commodityType")).put("isFinished", post.optString("isFinshed"))
						.put("isSelf", post.optString("userId").equals(userId) ? "1" : "0")
						.put("secondTitle", post.optString("title")));
			}
			return page.length() == 0 ? Answers.status("300")
					: Answers.status("100", new JSONObject().put("messageArray", page));
		});
	}

	private static String page(Store store, Request request, String kind, String typeKey, String supplyKey,
			String arrayKey) throws JSONException {
		String type = request.get(typeKey);
		boolean onlySupply = request.get(supplyKey).equals("1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject post : store.where("marketPosts", "communityId", request.get("userSmall"))) {
			if (post.optString("commodityType").equals(kind)
					&& (type.isEmpty() || type.equals("0") || type.equals(post.optString("typeId")))
					&& (!onlySupply || post.optString("supply").equals("1"))) {
				rows.add(post);
			}
		}
		Collections.reverse(rows);
		JSONArray page = new JSONArray();
		for (JSONObject post : onePage(rows, request)) {
			page.put(shown(store, post, request.get("userId")));
		}
		return page.length() == 0 ? Answers.status("300") : Answers.status("100", new JSONObject().put(arrayKey, page));
	}

	private static String details(Store store, Request request, String kind) throws JSONException {
		JSONObject post = store.find("marketPosts", "recordsId", request.get("recordsId"));
		if (post == null || !post.optString("commodityType").equals(kind)) {
			return Answers.status("200");
		}
		return Answers.status("100", shown(store, post, request.get("userId")));
	}

	/** A post in the keys the app's parsers read (Transfer or Buyentity). */
	private static JSONObject shown(Store store, JSONObject post, String viewerId) throws JSONException {
		JSONObject shown = new JSONObject();
		withUser(store, shown, post.optString("userId"));
		String id = post.optString("recordsId");
		shown.put("isSelf", post.optString("userId").equals(viewerId) ? "1" : "0")
				.put("isFinshed", post.optString("isFinshed"));
		if (post.optString("commodityType").equals(SELL)) {
			return shown.put("recordsId", id).put("transId", id).put("transTitle", post.optString("title"))
					.put("transPhoto", post.optString("transPhoto")).put("smallTransPhoto", post.optString("smallTransPhoto"))
					.put("transNowPrice", post.optString("transNowPrice")).put("transAfterPrice", post.optString("transAfterPrice"))
					.put("transDergee", post.optString("transDergee")).put("transType", post.optString("typeId"))
					.put("transTime", post.optString("time")).put("transisSupply", post.optString("supply"))
					.put("transDes", post.optString("des"));
		}
		return shown.put("recordId", id).put("buyId", id).put("buyTitle", post.optString("title"))
				.put("buyPrice", post.optString("buyPrice")).put("buyType", post.optString("typeId"))
				.put("buyTime", post.optString("time")).put("buyisSupply", post.optString("supply"))
				.put("buyDes", post.optString("des"));
	}

	/** The post a write fills: a new one, or the writer's own (recordsId); null if refused. */
	private static JSONObject postToWrite(Store store, Request request, String kind, String titleKey)
			throws JSONException {
		String userId = request.get("userId");
		String title = request.get(titleKey).trim();
		String id = request.get("recordsId");
		if (MerchantsApi.user(store, userId) == null || title.isEmpty()) {
			return null;
		}
		JSONObject post;
		if (id.isEmpty()) {
			post = new JSONObject().put("commodityType", kind).put("userId", userId)
					.put("communityId", request.get("userSmall")).put("isFinshed", "0").put("time", now());
		} else {
			post = store.find("marketPosts", "recordsId", id);
			if (post == null || !post.optString("commodityType").equals(kind) || !post.optString("userId").equals(userId)) {
				return null;
			}
		}
		return post.put("title", title);
	}

	private static String save(Store store, JSONObject post) throws JSONException {
		if (post.optString("recordsId").isEmpty()) {
			store.insert("marketPosts", "recordsId", post);
		}
		return Answers.status("100");
	}

	private static JSONObject message(String userId, JSONObject post) throws JSONException {
		return new JSONObject().put("recordsId", post.optString("recordsId")).put("userId", userId)
				.put("messageTime", now()).put("isAgree", "0");
	}

	private static void withUser(Store store, JSONObject row, String userId) throws JSONException {
		JSONObject user = MerchantsApi.user(store, userId);
		String communityId = user == null ? "" : user.optString("communityId");
		row.put("userId", userId).put("userPhone", user == null ? "" : user.optString("userPhone"))
				.put("userPhotoUrl", user == null ? "" : user.optString("userphoto"))
				.put("userSmallId", communityId).put("userSmall", communityName(store, communityId));
	}

	private static String communityName(Store store, String id) {
		JSONObject community = MerchantsApi.community(store, id);
		return community == null ? "" : community.optString("communityName");
	}

	/** The request's page (pageNum, from 0) of the rows, PAGE rows a page. */
	private static List<JSONObject> onePage(List<JSONObject> rows, Request request) throws JSONException {
		return PropertyApi.page(rows, (int) MerchantsApi.number(request.get("pageNum"), 0), PAGE);
	}

	/** Keeps an uploaded Base64 JPEG as a file and answers its file: URL. */
	static String savePhoto(String base64) throws IOException {
		File file = File.createTempFile("market-photo", ".jpg");
		file.deleteOnExit();
		Files.write(file.toPath(), Base64.getMimeDecoder().decode(base64));
		return "file://" + file.getAbsolutePath();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
