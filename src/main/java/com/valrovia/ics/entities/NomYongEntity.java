/*
 * Holds one entry of the common-numbers list as three final strings, set once by the constructor
 * and read through getters.
 */
package com.valrovia.ics.entities;

/**
 * 常用电话的一条：名称、号码和所属分组。
 */
public class NomYongEntity {

	private final String name;
	private final String number;
	private final String group;

	public NomYongEntity(int id, String name, String number, String group) {
		this.name = name;
		this.number = number;
		this.group = group;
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
