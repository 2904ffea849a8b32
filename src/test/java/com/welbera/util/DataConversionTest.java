/*
 * Checks DataTypeUtil.convertData, which turns a type code and a string into a typed value, along
 * with DateUtil day and minute arithmetic and NumberGenerator uniqueness.
 */
package com.welbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.welbera.exception.SunECMException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class DataConversionTest {

	@Test
	public void convertDataByTypeCode() throws Exception {
		// For empty or null input, codes 1 and 4 give the string NULL, while 3 gives BigDecimal 0
		// and 5 gives short 0. Code 12 returns the text unchanged.
		assertEquals("NULL", DataTypeUtil.convertData("1", ""));
		assertEquals("abc", DataTypeUtil.convertData("12", "abc"));
		assertEquals("NULL", DataTypeUtil.convertData("4", null));
		assertEquals(new BigDecimal("0"), DataTypeUtil.convertData("3", ""));
		assertEquals(Integer.valueOf(12), DataTypeUtil.convertData("4", "12"));
		assertEquals(Short.valueOf((short) 0), DataTypeUtil.convertData("5", ""));
		assertEquals(Double.valueOf(1.5), DataTypeUtil.convertData("8", "1.5"));
		Date date = (Date) DataTypeUtil.convertData("93", "20261210083000");
		assertEquals("2026-12-10 08:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
	}

	@Test
	public void convertDataErrors() {
		// Bad input surfaces as a SunECMException carrying a code: abc under 91 gives 722, and x
		// under 99 gives 725.
		assertCode(722, "91", "abc");
		assertCode(725, "99", "x");
	}

	private void assertCode(int code, String flag, String data) {
		try {
			DataTypeUtil.convertData(flag, data);
			fail("expected SunECMException");
		} catch (SunECMException e) {
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void dateArithmetic() throws Exception {
		assertEquals("20270101", DateUtil.getNextDay("20261231"));
		// The last day of a year rolls into the next year. The flag true includes the start day in
		// the list, and false drops it while keeping the end day.
		assertEquals(Arrays.asList("20261230", "20261231", "20270101"), DateUtil.getBetweenDayList("20261230", "20270101", true));
		assertEquals(Arrays.asList("20261231"), DateUtil.getBetweenDayList("20261230", "20261231", false));
		// Minutes cross hour and day boundaries: 12:00 plus 30 gives 12:30, and midnight minus 30
		// gives 23:30 of the previous day. Unparsable input yields the empty string.
		assertEquals("202612101230", DateUtil.getMinusDate("202612101200", "30", "ADD"));
		assertEquals("202612092330", DateUtil.getMinusDate("202612100000", "30", "MINUS"));
		assertEquals("", DateUtil.getMinusDate("bad", "30", "ADD"));
		assertNotEquals(NumberGenerator.getUniqueNumber(), NumberGenerator.getUniqueNumber());
		assertEquals("2026121008", DateUtil.get10bitDateStr(new SimpleDateFormat("yyyyMMddHH").parse("2026121008")));
	}
}
