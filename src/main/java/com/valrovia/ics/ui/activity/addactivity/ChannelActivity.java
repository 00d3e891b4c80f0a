/*
 * Edits which channels are chosen and in what order. onCreate copies the manager's user and other
 * lists into two local lists, each shown through its own adapter; the user list sits in the drag
 * grid. A tap moves the tapped item to the end of the other list and refreshes both grids. onPause
 * writes the user list back through the manager, so what gets saved is whatever the lists hold
 * when the screen leaves the foreground.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.draggrid.ChannelItem;
import com.valrovia.ics.ui.widgets.draggrid.ChannelSetMainManage;
import com.valrovia.ics.ui.widgets.draggrid.DragAdapterFragment1;
import com.valrovia.ics.ui.widgets.draggrid.DragGridFragment;

import java.util.ArrayList;

/**
 * 编辑“生活工具”栏目：上面是已选栏目（长按拖动排序，点一下移到下面），下面是其余栏目
 * （点一下加到上面）。离开时保存已选栏目及其顺序。
 */
public class ChannelActivity extends BaseActivity {

	private ChannelSetMainManage manage;
	/**
	 * A copy of the manager's list, so moves here do not reach the manager until onPause saves
	 * them.
	 */
	private ArrayList<ChannelItem> userChannels;
	private ArrayList<ChannelItem> otherChannels;
	private DragAdapterFragment1 userAdapter;
	private DragAdapterFragment1 otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_activity);
		((TextView) findViewById(R.id.back_title_name)).setText("栏目管理");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		manage = ChannelSetMainManage.getManage(ExitApplication.getInstance().getSQLHelper());
		userChannels = new ArrayList<ChannelItem>(manage.getUserChannel());
		otherChannels = new ArrayList<ChannelItem>(manage.getOtherChannel());
		userAdapter = new DragAdapterFragment1(this, userChannels);
		otherAdapter = new DragAdapterFragment1(this, otherChannels);
		DragGridFragment userGrid = (DragGridFragment) findViewById(R.id.userGridView);
		GridView otherGrid = (GridView) findViewById(R.id.otherGridView);
		userGrid.setAdapter(userAdapter);
		otherGrid.setAdapter(otherAdapter);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(userChannels, otherChannels, position);
			}
		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(otherChannels, userChannels, position);
			}
		});
	}

	private void move(ArrayList<ChannelItem> from, ArrayList<ChannelItem> to, int position) {
		// The item goes to the end of the target list. For example, tapping position 2 of
		// [A,B,C,D] in the upper grid leaves [A,B,D] there and appends C below. Both adapters are
		// notified because both lists changed.
		to.add(from.remove(position));
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// deleteAllChannel("4") always runs just before the save. onPause can run many times, so
		// each pause repeats the pair with the current list.
		manage.deleteAllChannel("4");
		manage.saveUserChannelmain(userChannels);
	}
}
