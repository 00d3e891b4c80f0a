/*
 * Stores channel tiles in the SQLite table channel, one row per tile, with the group number kept
 * as text in selected. The constructor creates the table if needed. getUserChannel reads the
 * group's rows sorted by orderId and falls back to defaultChannels when there are none; the
 * subclass overrides that hook. saveUserChannel writes a list, setting orderId from each item's
 * list position.
 */
package com.valrovia.ics.ui.widgets.draggrid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovia.ics.service.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的社区”栏目格子的存取：栏目按分组（selected）存在表 channel 里，按顺序读出；
 * 还没存过时给出默认的九个栏目。
 */
public class ChannelManage {

	/** 本管理器的栏目所在分组 */
	private static final String GROUP = "1";

	private static final String[] DEFAULT_NAMES = { "通知公告", "小区须知", "预约服务", "房屋租售",
			"故障报修", "车位租售", "费用查询", "物业人员", "小区活动" };

	final DataBaseHelper helper;
	private final String group;

	ChannelManage(DataBaseHelper helper, String group) {
		this.helper = helper;
		this.group = group;
		// Runs on every construction; IF NOT EXISTS makes it harmless after the first time.
		helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS channel "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, orderId INTEGER, selected TEXT)");
	}

	public static ChannelManage getManage(DataBaseHelper helper) {
		return new ChannelManage(helper, GROUP);
	}

	/** 默认栏目（还没保存过时用） */
	List<ChannelItem> defaultChannels() {
		List<ChannelItem> channels = new ArrayList<ChannelItem>();
		for (int i = 0; i < DEFAULT_NAMES.length; i++) {
			// Ids run 1..9 and orderId 0..8, in DEFAULT_NAMES order.
			channels.add(new ChannelItem(i + 1, DEFAULT_NAMES[i], i, Integer.parseInt(GROUP)));
		}
		return channels;
	}

	/** 本分组已保存的栏目，按顺序；没有保存过时是默认栏目 */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> channels = read(group);
		// Only a group with no rows at all gets the defaults.
		return channels.isEmpty() ? defaultChannels() : channels;
	}

	List<ChannelItem> read(String selected) {
		List<ChannelItem> channels = new ArrayList<ChannelItem>();
		Cursor cursor = helper.getReadableDatabase().query("channel",
				new String[] { "id", "name", "orderId", "selected" }, "selected=?",
				new String[] { selected }, null, null, "orderId");
		while (cursor.moveToNext()) {
			channels.add(new ChannelItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
					Integer.parseInt(cursor.getString(3))));
		}
		cursor.close();
		return channels;
	}

	/** 删掉某一分组的全部栏目 */
	public void deleteAllChannel(String selected) {
		helper.getWritableDatabase().delete("channel", "selected=?", new String[] { selected });
	}

	/** 按列表顺序保存栏目，各自留在自己的分组 */
	public void saveUserChannel(List<ChannelItem> channels) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < channels.size(); i++) {
			ChannelItem item = channels.get(i);
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("name", item.getName());
			// orderId comes from the list index, not from the item, so the stored order is the
			// list order. Rows are only inserted; to replace a group, call deleteAllChannel for it
			// first.
			values.put("orderId", i);
			values.put("selected", String.valueOf(item.getSelected()));
			db.insert("channel", null, values);
		}
	}
}
