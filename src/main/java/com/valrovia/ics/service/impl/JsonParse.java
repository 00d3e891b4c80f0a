/*
 * Parses a server result string into a list or a ResultCode.
 */
package com.valrovia.ics.service.impl;

import com.valrovia.ics.entities.ResultCode;

import java.util.List;

public interface JsonParse {

	public List<?> toList(String result);
	
	public ResultCode parseResult(String result);
	
}
