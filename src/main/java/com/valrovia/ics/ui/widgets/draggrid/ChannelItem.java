/*
 * Immutable value for one channel tile: its id, its display name, its order, and the number of the
 * group it belongs to, which the managers store and filter on.
 */
package com.valrovia.ics.ui.widgets.draggrid;

/**
 * 可排序栏目格子里的一个栏目：编号、名称、顺序和所属分组（selected）。
 */
public class ChannelItem {

	private int id;
	private String name;
	private int orderId;
	private int selected;

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSelected() {
		return selected;
	}
}
