/*
 * Binds community notices to rows that show title, introduction and time. The list is kept by
 * reference, so rows appear as the caller adds to it.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.NoticeList;
import com.valrovia.ics.ui.R;

import java.util.List;

/**
 * 小区公告列表：标题、简介和发布时间。列表按引用持有，调用方追加后 notifyDataSetChanged。
 */
public class NoticeListApdater extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<NoticeList> noticeList;

	public NoticeListApdater(Context context, List<NoticeList> noticeList) {
		this.inflater = LayoutInflater.from(context);
		this.noticeList = noticeList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. The ListView then never calls getItem or getView.
		return noticeList != null ? noticeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when nothing is recycled. Every bind overwrites all three
			// fields, so no old text stays on a reused row.
			convertView = inflater.inflate(R.layout.lv_item_notice_new, parent, false);
		}
		// Positions index straight into the shared list, so the caller must notify after changing
		// it, before the list is laid out again.
		NoticeList notice = noticeList.get(position);
		((TextView) convertView.findViewById(R.id.lv_item_notice_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.lv_item_notice_content)).setText(notice.getIntroduce());
		((TextView) convertView.findViewById(R.id.lv_item_notice_time)).setText(notice.getTime());
		return convertView;
	}
}
