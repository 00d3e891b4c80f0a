/*
 * Unit checks of ID validation, of the phone patterns, and of how a failed server call is
 * reported.
 */
package com.valrovia.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrovia.ics.entities.HouseManager;
import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.util.PolicyValidator;
import com.valrovia.ics.util.StringHelper;

import org.apache.http.NameValuePair;
import org.junit.Test;

import java.util.ArrayList;

public class CoreRulesTest extends AppTest {

	@Test
	public void idCardNeedsDateAndCheckDigit() {
		// The check sum 167 mod 11 is 2, which gives X. The same digits ending in 1 fail, and so
		// does month 13.
		assertTrue(PolicyValidator.checkIdCard("11010519491231002X"));
		assertFalse(PolicyValidator.checkIdCard("110105194912310021"));
		assertFalse(PolicyValidator.checkIdCard("11010519491331002X"));
		// The 15-digit form needs only a valid 1949 date.
		assertTrue(PolicyValidator.checkIdCard("110105491231002"));
	}

	@Test
	public void phoneNumbersAreMobileOrTelecom() {
		assertTrue(StringHelper.isPhoneNumberValid("13812345678"));
		assertFalse(StringHelper.isPhoneNumberValid("1381234567"));
		assertTrue(StringHelper.isPhoneCDMAValid("18912345678"));
		assertFalse(StringHelper.isPhoneCDMAValid("13812345678"));
	}

	@Test
	public void failedCallAnswersEmptyAndParsesAsNoCode() {
		// With the server stopped, download answers an empty string, and parsing that yields an
		// empty result code rather than an error.
		server.stop();
		String answer = HttpPostHelper.download("getMineHouseList", new ArrayList<NameValuePair>());
		assertEquals("", answer);
		ResultCode code = new HouseManager().parseResult(answer);
		assertEquals("", code.getCode());
		server = null;
	}
}
