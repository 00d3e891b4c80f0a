/*
 * Shows notices as rows of title, time and content. setNoticelist replaces the data with a copy of
 * the given list, and addNoticelist appends to it. Neither calls notifyDataSetChanged, so the
 * caller has to call it after each.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.Notice;
import com.valrovia.ics.ui.R;

import java.util.ArrayList;

/**
 * 公告列表（旧版）：标题、发布时间和内容摘要。setNoticelist 换掉列表，addNoticelist 追加一页。
 */
public class NoticeListApdater extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before any list is set.
	 */
	private ArrayList<Notice> noticelist = new ArrayList<Notice>();

	public NoticeListApdater(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setNoticelist(ArrayList<Notice> noticelist) {
		// Copied so that later appends from addNoticelist do not change the caller's list.
		this.noticelist = new ArrayList<Notice>(noticelist);
	}

	public void addNoticelist(ArrayList<Notice> noticelist) {
		this.noticelist.addAll(noticelist);
	}

	@Override
	public int getCount() {
		return noticelist.size();
	}

	@Override
	public Object getItem(int position) {
		return noticelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused. Every field is set below, so a recycled row never shows an older
			// notice.
			convertView = inflater.inflate(R.layout.lv_item_notice, parent, false);
		}
		Notice notice = noticelist.get(position);
		((TextView) convertView.findViewById(R.id.lv_item_notice_title)).setText(notice.getNoticeTitle());
		((TextView) convertView.findViewById(R.id.lv_item_notice_time)).setText(notice.getNoticeTime());
		((TextView) convertView.findViewById(R.id.lv_item_notice_content)).setText(notice.getNoticeContent());
		return convertView;
	}
}
