/*
 * Builds DB2 paging, top-N and random-sample SQL by wrapping or appending to the given query.
 */
package com.welbera.util.pageTool;

public class DB2PageTool implements PageTool {

	@Override
	public String getPageSql(String sql, int start, int limit) {
		// start is 1-based and inclusive: start 11 with limit 10 gives rows 11 to 20.
		int rownum = start + limit - 1;
		return "select * from (select a.*,rownumber() over() as rn from( " + sql + " ) a ) b where rn between " + start
				+ " and " + rownum;
	}

	@Override
	public String getTopSql(String sql, int top) {
		return sql + " fetch first " + top + " rows only";
	}

	@Override
	public String getRandSql(String sql, int top) {
		return sql +" order by rand()" +" fetch first " + top + " rows only" ;
	}

	@Override
	public String getMaxVersionAndGroupInDMDB() {
		return "DB2_getMaxVersionAndGroupInDMDB";
	}

}
