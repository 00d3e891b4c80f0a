/* Part of the server stand-in (see StubServer): its data, seeded from stub-data.json. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Its methods lock the store as the server's handlers do, so a test reading it sees whole rows. */
public class Store {

	private final JSONObject data;

	private Store(JSONObject data) {
		this.data = data;
	}

	static Store load() {
		try (InputStream in = Store.class.getResourceAsStream("/stub-data.json")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new Store(new JSONObject(bytes.toString("UTF-8")));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stub-data.json", e);
		}
	}

	/** A table of the data file; created empty when the file has none. */
	public synchronized JSONArray table(String name) {
		JSONArray table = data.optJSONArray(name);
		if (table == null) {
			table = new JSONArray();
			try {
				data.put(name, table);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return table;
	}

	/** The rows of a table whose field equals value. */
	public synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = table(table);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.optJSONObject(i);
			if (row != null && value.equals(row.optString(field))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row whose field equals value, or null. */
	public synchronized JSONObject find(String table, String field, String value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row with a new numeric id under idField and returns that id. */
	public synchronized String insert(String table, String idField, JSONObject row) throws JSONException {
		long max = 0;
		JSONArray all = table(table);
		for (int i = 0; i < all.length(); i++) {
			max = Math.max(max, all.getJSONObject(i).optLong(idField));
		}
		String id = String.valueOf(max + 1);
		row.put(idField, id);
		all.put(row);
		return id;
	}

	/** Removes the rows whose field equals value; returns how many. */
	public synchronized int delete(String table, String field, String value) throws JSONException {
		JSONArray all = table(table);
		JSONArray kept = new JSONArray();
		int removed = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (value.equals(row.optString(field))) {
				removed++;
			} else {
				kept.put(row);
			}
		}
		data.put(table, kept);
		return removed;
	}
}
