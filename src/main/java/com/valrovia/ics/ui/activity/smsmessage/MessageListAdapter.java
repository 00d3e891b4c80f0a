/*
 * Binds message items to swipeable rows and reports taps on a row's right-hand delete button. Each
 * row is a horizontal layout whose left part is forced to full width and whose right part gets the
 * width passed to the constructor, so the button sits beyond the visible edge. Every bind scrolls
 * the row back to the start and re-attaches the button listener with that row's current position.
 * The list is swapped in through setData, and the listener is set through
 * setCommenOnRightItemClickListener.
 */
package com.valrovia.ics.ui.activity.smsmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovia.ics.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的行：左边是标题、时间和内容，占满整行；右边是宽 rightWidth 的删除按钮，
 * 排在行外，由 SwipeListView 左滑露出。
 */
public class MessageListAdapter extends BaseAdapter {

	/** 行右侧按钮的点击回调 */
	public interface onCommenRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private final LayoutInflater inflater;
	/**
	 * A pixel width, because it goes straight into LayoutParams. It should match the distance the
	 * list slides a row to reveal the button.
	 */
	private final int rightWidth;
	private List<PullMessage.MessageItem> items = new ArrayList<PullMessage.MessageItem>();
	private onCommenRightItemClickListener rightItemClickListener;

	public MessageListAdapter(Context context, int rightWidth) {
		this.inflater = LayoutInflater.from(context);
		this.rightWidth = rightWidth;
	}

	/**
	 * Keeps the given list rather than copying it. Passing null would make getCount fail.
	 */
	public void setData(List<PullMessage.MessageItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setCommenOnRightItemClickListener(onCommenRightItemClickListener listener) {
		rightItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_list_item, parent, false);
			// Sizes are set only when a row is inflated. Recycled rows keep them, which works
			// because every row uses the same rightWidth.
			convertView.findViewById(R.id.item_left).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			convertView.findViewById(R.id.item_right).setLayoutParams(new LinearLayout.LayoutParams(
					rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// 复用的行可能还停在露出按钮的位置
		convertView.scrollTo(0, 0);
		PullMessage.MessageItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.message_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.message_time)).setText(item.time);
		((TextView) convertView.findViewById(R.id.message_content)).setText(item.msg);
		// A new listener on every bind captures this row's position, so a recycled row never
		// reports the position it had before. Taps before a listener is set do nothing.
		convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightItemClickListener != null) {
					rightItemClickListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}
}
