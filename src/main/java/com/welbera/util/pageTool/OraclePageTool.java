/*
 * Builds Oracle paging, top-N and random-sample SQL with ROWNUM filters on wrapped queries.
 */
package com.welbera.util.pageTool;

public class OraclePageTool implements PageTool {
	@Override
	public String getPageSql(String sql, int start, int limit) {
		// start is 1-based and inclusive: start 11 with limit 10 keeps row_num 11 to 20.
		int rownum = start + limit - 1;
		return "select * from (select page_table.*, rownum  row_num from ("+sql+") page_table) where row_num between "+start+" and " + rownum;
		
	}

	@Override
	public String getTopSql(String sql, int top) {
		return "select * from (" + sql + ") where ROWNUM <=" + top;
	}

	@Override
	public String getRandSql(String sql, int top) {
		// The random ordering sits in an inner query because ROWNUM is assigned before ORDER BY at
		// the same level.
		return "select * from (select * from (" + sql + ") order by dbms_random.value ) where ROWNUM <=" + top;
	}
	@Override
	public String getMaxVersionAndGroupInDMDB() {
		return "getMaxVersionAndGroupInDMDB";
	}
}
