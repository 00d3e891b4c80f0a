package com.valrovia.ics.entities;

/**
 * 常用电话的一条：序号、名称、号码和所属分组。
 */
public class NomYongEntity {

	private final int id;
	private final String name;
	private final String number;
	private final String group;

	public NomYongEntity(int id, String name, String number, String group) {
		this.id = id;
		this.name = name;
		this.number = number;
		this.group = group;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getGroup() {
		return group;
	}
}
