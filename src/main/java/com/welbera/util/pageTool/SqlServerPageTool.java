/*
 * Builds SQL Server paging, top-N and random-sample SQL, first stripping ORDER BY from the query
 * with SqlServerParse, since SQL Server rejects ORDER BY in a derived table without TOP.
 */
package com.welbera.util.pageTool;

import net.sf.jsqlparser.JSQLParserException;

public class SqlServerPageTool implements PageTool {

	@Override
	public String getPageSql(String sql, int start, int limit) {
		// 开始行号从1起，转为从0起的偏移
		if (--start < 0) {
			start = 0;
		}
		// With start 11 and limit 10, start becomes offset 10 and end becomes 20, which selects
		// row_num 11 to 20.
		int end = start + limit;// (end-start==limit)
		String newSql = "";
		try {
			newSql = new SqlServerParse().removeOrderBy(sql);
		} catch (JSQLParserException e) {
			// A query the parser cannot read ends paging with an unchecked exception.
			throw new RuntimeException(e);
		}
		String pageSql = "select * from (select  ROW_NUMBER() OVER(order by (select 0)) AS row_num,* FROM (" + newSql
				+ ")x ) t where t.row_num >" + start + " and t.row_num<=" + end;
		return pageSql;
	}
	public String getTableSpaceName(String sql, String tableSpaceName) {
		return sql;
	}
	@Override
	public String getTopSql(String sql, int top) {
		String newSql = "";
		try {
			newSql = new SqlServerParse().removeOrderBy(sql);
		} catch (JSQLParserException e) {
			throw new RuntimeException(e);
		}
		return "select top " + top + " * from (" + newSql + ") t";
	}
	@Override
	public String getRandSql(String sql, int top) {
		return getTopSql(sql, top) + " order by newid()";
	}
	@Override
	public String getMaxVersionAndGroupInDMDB() {
		return "getMaxVersionAndGroupInDMDB";
	}
}
