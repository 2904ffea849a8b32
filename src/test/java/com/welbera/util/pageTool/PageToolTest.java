/*
 * Checks the SQL text that each database's PageTool wraps around a query for paging, top-N and
 * random sampling.
 */
package com.welbera.util.pageTool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageToolTest {
	private static final String SQL = "select * from t";

	@Test
	public void mysql() {
		PageTool tool = new MySQLPageTool();
		// The start row is one-based: row 11 gives offset 10, and start 0 is held at offset 0.
		assertEquals(SQL + " limit 10,5 ", tool.getPageSql(SQL, 11, 5));
		assertEquals(SQL + " limit 0,5 ", tool.getPageSql(SQL, 0, 5));
		assertEquals(SQL + " limit 3", tool.getTopSql(SQL, 3));
	}

	@Test
	public void oracle() {
		PageTool tool = new OraclePageTool();
		// The Oracle range is inclusive: start 11 with 5 rows gives rows 11 to 15.
		assertEquals("select * from (select page_table.*, rownum  row_num from (" + SQL
				+ ") page_table) where row_num between 11 and 15", tool.getPageSql(SQL, 11, 5));
		assertEquals("select * from (" + SQL + ") where ROWNUM <=3", tool.getTopSql(SQL, 3));
		// The ordered query is wrapped and then reordered at random before the ROWNUM cut.
		assertEquals("select * from (select * from (" + SQL + " order by a) order by dbms_random.value ) where ROWNUM <=3",
				tool.getRandSql(SQL + " order by a", 3));
	}

	@Test
	public void db2() {
		PageTool tool = new DB2PageTool();
		assertEquals("select * from (select a.*,rownumber() over() as rn from( " + SQL
				+ " ) a ) b where rn between 11 and 15", tool.getPageSql(SQL, 11, 5));
		assertEquals(SQL + " order by rand() fetch first 3 rows only", tool.getRandSql(SQL, 3));
	}
}
