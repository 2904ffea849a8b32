package com.welbera.util.pageTool;

/**
 * The page start is 1-based; rows start to start+limit-1 are returned. getMaxVersionAndGroupInDMDB
 * returns a per-database statement name, not SQL text.
 */
public interface PageTool {

	/**
	 * <p>Description: 根据数据库类型，获取分页sql</p>
	 * <p>Method    : getPageSql   </p>
	 * <p>Params    : @param sql   //待分页的sql，里面可能包含limit或top
	 * <p>          : @param start  //开始行号  
	 * <p>          : @param limit  //取的行数
	 * <p>          : @return</p>
	 */
	public String getPageSql(String sql, int start, int limit);

	/**
	 * <p>
	 * Description:根据数据库类型获取取指定行数的sql
	 * </p>
	 * <p>
	 * Method : getTopSql
	 * </p>
	 * <p>
	 * Params : @param sql 原sql
	 * <p>      : @param top 要显示的行数 
	 * <p>
	 * Return : @return
	 * </p>
	 */

	public String getTopSql(String sql, int top);

	/**
	 * 根据数据库类型获取随机排序取指定条数的sql  
	 * <p>Method    : getRandSql   </p>
	 * <p>Params    : @param sql
	 * <p>          : @param top
	 * <p>          : @return</p>
	 */
	public String getRandSql(String sql, int top);

	/**
	 * 
	 * <p>Description:对外存储库id、拆件批次号、部件类型、以及租户id进行group by，对最大版本进行查询  </p>
	 * <p>Method    : getMaxVersionAndGroupInDMDB   </p>
	 * <p>Return    : @return</p>
	 */
	public String getMaxVersionAndGroupInDMDB();
}
