/*
 * Builds MySQL paging, top-N and random-sample SQL using LIMIT.
 */
package com.welbera.util.pageTool;

public class MySQLPageTool implements PageTool {

	@Override
	public String getPageSql(String sql, int start, int limit) {
		// Turns the 1-based start into a 0-based offset, clamped at 0: start 11 with limit 10
		// gives limit 10,10.
		int beginRowNum = ((start - 1) < 0) ? 0 : (start - 1);
		return sql + " limit " + beginRowNum + "," + limit + " ";
	}
	
	@Override
	public String getTopSql(String sql, int top) {
		return sql+" limit " + top;
	}

	@Override
	public String getRandSql(String sql, int top) {
		return "select * from (" + sql + ") rand_table order by rand() limit " + top;
	}

	@Override
	public String getMaxVersionAndGroupInDMDB() {
		return "MYSQL_getMaxVersionAndGroupInDMDB";
	}
	
}
