/*
 * Uses the same table with group 4. The full tool list is built from the parallel IDS and NAMES
 * arrays, and the first DEFAULT_COUNT tools serve as defaults. getOtherChannel returns the tools
 * that are not in the saved or default selection.
 */
package com.valrovia.ics.ui.widgets.draggrid;

import com.valrovia.ics.service.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * “生活工具”栏目格子的存取：已选栏目在分组 4，其余工具可在 ChannelActivity 里加回。
 */
public class ChannelSetMainManage extends ChannelManage {

	/** 已选栏目的分组 */
	static final String GROUP = "4";

	private static final int[] IDS = { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 28,
			29, 30, 31 };
	private static final String[] NAMES = { "实时路况", "公交查询", "美食菜谱", "快递查询", "查违章", "万年历", "查停车",
			"挂号预约", "航空查询", "查火车", "影讯查询", "查彩票", "电视节目", "新闻资讯", "常用电话", "体重指数", "pm2.5",
			"养老保险", "医疗保险", "市公积金", "放贷计算" };
	/** 默认显示的前几个工具 */
	private static final int DEFAULT_COUNT = 12;

	private ChannelSetMainManage(DataBaseHelper helper) {
		super(helper, GROUP);
	}

	public static ChannelSetMainManage getManage(DataBaseHelper helper) {
		return new ChannelSetMainManage(helper);
	}

	@Override
	List<ChannelItem> defaultChannels() {
		// Copied out of the subList view, so the caller gets an independent, modifiable list.
		return new ArrayList<ChannelItem>(allChannels().subList(0, DEFAULT_COUNT));
	}

	private static List<ChannelItem> allChannels() {
		List<ChannelItem> channels = new ArrayList<ChannelItem>();
		for (int i = 0; i < IDS.length; i++) {
			// IDS and NAMES are read by the same index, so both arrays must stay the same length.
			channels.add(new ChannelItem(IDS[i], NAMES[i], i, Integer.parseInt(GROUP)));
		}
		return channels;
	}

	/** 没有选中的工具，按默认顺序 */
	public List<ChannelItem> getOtherChannel() {
		List<ChannelItem> others = allChannels();
		for (ChannelItem chosen : getUserChannel()) {
			// Walks backwards so that removing an entry doesn't skip the next one. With nothing
			// saved, the 12 defaults are removed and the last 9 tools remain.
			for (int i = others.size() - 1; i >= 0; i--) {
				if (others.get(i).getId() == chosen.getId()) {
					others.remove(i);
				}
			}
		}
		return others;
	}

	public void saveUserChannelmain(List<ChannelItem> channels) {
		saveUserChannel(channels);
	}
}
