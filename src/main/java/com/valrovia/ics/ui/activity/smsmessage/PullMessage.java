/*
 * Shows the current user's stored push messages newest first in a swipeable list, deletes one from
 * its swipe action, and opens a web page or the detail screen on tap. onCreate builds views and
 * listeners through init. onResume reloads from the messages table through getDatas, which fills
 * mMessageItems and sets isEmpty, and then chooses between the list and the empty notice.
 * getShequChannel reads every row regardless of user, or seeds the table through saveSh with fixed
 * sample messages when it is empty.
 */
package com.valrovia.ics.ui.activity.smsmessage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.PushWebViewActivity;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.ui.widgets.SwipeListView;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class PullMessage extends BaseNoBackActivity implements
		View.OnClickListener {
	MessageListAdapter adapters;
	SwipeListView message_lv;
	private TextView tv_message;
	List list = new ArrayList();
	private SharedPreferences sharedf;
	String userId;
	List<String> stringList = new ArrayList<String>();
	public MessageSqliteOpenHelper helper = new MessageSqliteOpenHelper(this);
	/**
	 * True once getDatas has found a row for userId; onResume shows the list only when it is true,
	 * and otherwise shows the empty notice.
	 */
	boolean isEmpty = false;
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

	private View error_shop;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;

	/**
	 * Position of the last tapped row, restored by setSelection in onResume so the list reopens
	 * near that item.
	 */
	private int pro = 0;
	/**
	 * Sample messages appended by getShequChannel before it decides whether the table needs
	 * seeding.
	 */
	public List<MessageItem> defaulMessageItems = new ArrayList<MessageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_message);
		initTitleBackTop("消息");
		init();
	}

	private void initTitleBackTop(String str) {
		// 初始化抬头
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("我的消息");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getDatas appends to mMessageItems, so the list is cleared before reloading; without
		// that, each resume would duplicate every row.
		if (mMessageItems.isEmpty()) {
			getDatas();
			adapters.setData(mMessageItems);
		} else {
			mMessageItems.clear();
			getDatas();
			adapters.setData(mMessageItems);
		}

		if (isEmpty) {
			message_lv.setAdapter(adapters);
			message_lv.setSelection(pro);
			adapters.notifyDataSetChanged();
		} else {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无消息");
		}

	}

	private void init() {
		sharedf = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Rows are filtered by this ID. An empty ID matches only rows stored with an empty userId,
		// which MyReceiver does not write, so the list shows nothing.
		userId = sharedf.getString("tuserid", "");

		error_shop = this.findViewById(R.id.error_shop);
		mErrorTextView = (TextView) this.findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) this.findViewById(R.id.error_progress);
		error_shop.setVisibility(View.GONE);
		message_lv = (SwipeListView) findViewById(R.id.message_lv);
		if (adapters == null) {
			adapters = new MessageListAdapter(this,
					message_lv.getRightViewWidth());
		}

		message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pro = position;
				// A row with a push URL opens in the web view; any other row opens the detail
				// screen with its time, body and title.
				if(!StringHelper.isNullOrEmpty(mMessageItems.get(position).pushurl)){
					Intent i = new Intent(PullMessage.this, PushWebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pushUrl", mMessageItems.get(position).pushurl);
					bundle.putString("pushtitleStr", mMessageItems.get(position).title);
					i.putExtras(bundle);
					startActivity(i);
				}else{
					Intent i = new Intent(PullMessage.this, PullMessageDetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("time", mMessageItems.get(position).time);
					bundle.putString("message", mMessageItems.get(position).msg);
					bundle.putString("title", mMessageItems.get(position).title);
					i.putExtras(bundle);
					startActivity(i);
				}

			}

		});

		adapters.setCommenOnRightItemClickListener(new MessageListAdapter.onCommenRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position) {
				// Positions index mMessageItems, which getDatas fills in the same order the
				// adapter shows, so the position maps to the row's _id.
				int id = mMessageItems.get(position).id;
				SQLiteDatabase db = helper.getWritableDatabase();
				db.delete("messages", "_id=?",
						new String[] { id + "" });
				db.close();
				// Cleared before reloading for the same reason as in onResume; the adapter is then
				// reset so the removed row disappears.
				mMessageItems.clear();
				getDatas();
				adapters.setData(mMessageItems);
				message_lv.setAdapter(adapters);
				adapters.notifyDataSetChanged();
			}
		});

	}

	public void getDatas() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Sorting by _id descending puts the newest insert first.
		Cursor cursor = db.query("messages", new String[] { "_id", "title",
				"time", "userId", "message", "pushurl" }, "userId=?",
				new String[] { userId }, null, null, "_id desc");
		while (cursor.moveToNext()) {

			String message = cursor.getString(cursor.getColumnIndex("message"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String uid = cursor.getString(cursor.getColumnIndex("userId"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String pushurl = cursor.getString(cursor.getColumnIndex("pushurl"));
			int id = cursor.getInt(cursor.getColumnIndex("_id"));

			// Only rows matching userId are returned, so any row here sets isEmpty.
			if (uid.equals(userId)) {
				isEmpty = true;
			}

			// Rows without a body are skipped and never reach the list.
			if (message != null) {
				MessageItem item = new MessageItem();
				item.msg = message;
				item.time = time;
				item.id = id;
				item.title = title;
				item.pushurl=pushurl;
				mMessageItems.add(item);
			}
		}
		// Both cursor and database are closed on each call; the helper opens the database again on
		// the next call.
		cursor.close();
		db.close();
	}

	/**
	 * One stored message. sender is filled only by getShequChannel and the four-argument
	 * constructor; getDatas leaves it null.
	 */
	public class MessageItem {
		public String msg;
		public String time;
		public int id;
		public String title;
		public String sender;
		public String pushurl;
		public MessageItem() {
		}

		public MessageItem(String title, String msg, String time, String sender) {
			this.title = title;
			this.msg = msg;
			this.time = time;
			this.sender = sender;
		}
	}

	/**
	 * Returns every row with its sender, newest first. When the table has no rows, it saves and
	 * returns the five sample items instead.
	 */
	public List<MessageItem> getShequChannel() {
		defaulMessageItems.add(new MessageItem("天气预报", "今天晴转多云",
				"2014-08-04 12:53", "张三"));
		defaulMessageItems.add(new MessageItem("环保事件", "西安市服饰昂有限公司排污超标",
				"2014-08-04 12:53", "李四"));
		defaulMessageItems.add(new MessageItem("环保事件", "今天晴转多云",
				"2014-08-04 12:53", "张三"));
		defaulMessageItems.add(new MessageItem("天气预报", "今天晴转多云",
				"2014-08-04 12:53", "张三"));
		defaulMessageItems.add(new MessageItem("天气预报", "今天晴转多云",
				"2014-08-04 12:53", "张三"));
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("messages", new String[] { "_id", "title",
				"time", "sender", "message" }, null, null, null, null,
				"_id desc");
		List<MessageItem> MessageItems = new ArrayList<MessageItem>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String message = cursor.getString(cursor
						.getColumnIndex("message"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String sender = cursor.getString(cursor
						.getColumnIndex("sender"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));

				if (message != null) {
					MessageItem item = new MessageItem();
					item.msg = message;
					item.time = time;
					item.id = id;
					item.title = title;
					item.sender = sender;
					MessageItems.add(item);
				}
			}
			return MessageItems;
		} else {
			db.close();
			MessageItems = saveSh(defaulMessageItems);
			return MessageItems;
		}

	}

	/**
	 * Inserts each item without a userId. getDatas filters with userId=?, which never matches a
	 * NULL userId, so these rows do not appear in the list. Returns the list it was given.
	 */
	public List<MessageItem> saveSh(List<MessageItem> defaulMessageItems) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values;
		for (int i = 0; i < defaulMessageItems.size(); i++) {
			values = new ContentValues();
			values.put("message", defaulMessageItems.get(i).msg);
			values.put("time", defaulMessageItems.get(i).time);
			values.put("sender", defaulMessageItems.get(i).sender);
			values.put("title", defaulMessageItems.get(i).title);
			db.insert("messages", null, values);
		}
		db.close();
		return defaulMessageItems;
	}

}
