/*
 * Shows one page of hot search words and starts a shop search when a word is tapped. Each row
 * reads hotName for its text and checks hotId to decide whether the entry is the page heading. The
 * heading gets a red colour and no click handler, while the other words get a blue colour and a
 * handler that opens the shop list with the word as its keyword.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ShopList2Activity;

import java.util.List;
import java.util.Map;

/**
 * One page of hot search words (maps with "hotId" and "hotName"). The entry with hotId "00" is
 * the page's heading; tapping any other word searches shops for it, as a typed keyword does.
 */
public class HotSearchAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Held by reference, so changes to this list appear after the caller notifies the adapter.
	 */
	private final List<Map<String, Object>> words;

	public HotSearchAdapter(Context context, List<Map<String, Object>> words) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_search, parent, false);
		}
		// String.valueOf turns a missing hotName into the text "null" rather than throwing.
		final String name = String.valueOf(words.get(position).get("hotName"));
		TextView word = (TextView) convertView.findViewById(R.id.tv_hotname);
		word.setText(name);
		boolean heading = "00".equals(words.get(position).get("hotId"));
		word.setTextColor(context.getResources().getColor(heading ? R.color.content_text_highlight_red : R.color.btn_fontblue));
		// Setting null on the heading removes any listener left on a recycled row that last showed
		// a normal word.
		convertView.setOnClickListener(heading ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopList2Activity.class);
				// Type "0" with the title "搜索" matches the extras a typed keyword search sends to
				// the shop list.
				intent.putExtra("typeid", "0");
				intent.putExtra("typeTitleName", "搜索");
				intent.putExtra("keyWord", name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
