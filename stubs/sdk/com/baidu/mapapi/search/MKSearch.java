/*
 * Stand-in for the Baidu map search SDK (a map search service this machine lacks): it keeps the
 * manager and listener it is given; with no service there is no search to answer.
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null && listener != null;
	}
}
