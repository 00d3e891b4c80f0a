/*
 * Stand-in for the Baidu map search SDK (a map search service this machine lacks): with no
 * service there is no search to answer, so its listener is never called.
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	public boolean init(BMapManager manager, MKSearchListener listener) {
		return manager != null && listener != null;
	}
}
