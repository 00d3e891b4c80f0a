/*
 * Base screen that keeps a list view field for subclasses to assign.
 */
package com.valrovia.ics.ui.base;

import android.widget.AbsListView;

/**
 * 以一个列表为主体的界面基类。
 */
public class AbsListViewBaseActivity extends BaseActivity {

	protected AbsListView listView;
}
