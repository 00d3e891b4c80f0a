package com.valrovia.ics.ui.adapter;

/**
 * 报修详情页只声明这个类型的字段，从不创建它（处理节点由 RepairMyDeatilStatusAdapter 显示）。
 */
public class RepairMyDeatilAdapter {
}
