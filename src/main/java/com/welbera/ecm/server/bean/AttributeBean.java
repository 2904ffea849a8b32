/*
 * Describes one attribute definition for XML exchange through XStream, with twelve String fields
 * written as attributes named after the fields. It also converts a raw value by the attribute's
 * APP_TYPE_CODE in change. A code of "4" yields an Integer, and every other code yields a String.
 * Missing input becomes 0 or "", so callers get a typed, non-null value to store or compare.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 属性信息
 * 
 * 
 */
@XStreamAlias("AttributeBean")
public class AttributeBean
{
	@XStreamAsAttribute
	private String ATTRIBUTE_CODE;
	@XStreamAsAttribute
	private String ATTRIBUTE_NAME;
	@XStreamAsAttribute
	private String APP_TYPE_CODE;
	@XStreamAsAttribute
	private String APP_TYPE_NAME;
	@XStreamAsAttribute
	private String ATTRIBUTE_LENGTH;
	@XStreamAsAttribute
	private String ATTRIBUTE_DEFAULT;
	@XStreamAsAttribute
	private String ATTRIBUTE_ISNULL;
	@XStreamAsAttribute
	private String ATTRIBUTE_VALUE_MAPPING;
	@XStreamAsAttribute
	private String ATTRIBUTE_STATE;
	@XStreamAsAttribute
	private String ATTRIBUTE_MODEL_TYPE;
	@XStreamAsAttribute
	private String ATTRIBUTE_OTHERNAME;
	@XStreamAsAttribute
	private String UPDATE_LEVEL;
	
	public String getAttribute_code()
	{
		return ATTRIBUTE_CODE;
	}

	public void setAttribute_code(String attributeCode)
	{
		ATTRIBUTE_CODE = attributeCode;
	}

	public String getAttribute_name()
	{
		return ATTRIBUTE_NAME;
	}

	public void setAttribute_name(String attributeName)
	{
		ATTRIBUTE_NAME = attributeName;
	}

	public String getApp_type_name()
	{
		return APP_TYPE_NAME;
	}

	public void setApp_type_name(String appTypeName)
	{
		APP_TYPE_NAME = appTypeName;
	}

	public String getAttribute_length()
	{
		return ATTRIBUTE_LENGTH;
	}

	public void setAttribute_length(String attributeLength)
	{
		ATTRIBUTE_LENGTH = attributeLength;
	}

	public String getAttribute_default()
	{
		return ATTRIBUTE_DEFAULT;
	}

	public void setAttribute_default(String attributeDefault)
	{
		ATTRIBUTE_DEFAULT = attributeDefault;
	}

	public String getAttribute_isnull()
	{
		return ATTRIBUTE_ISNULL;
	}

	public void setAttribute_isnull(String attributeIsnull)
	{
		ATTRIBUTE_ISNULL = attributeIsnull;
	}

	public String getAttribute_value_mapping()
	{
		return ATTRIBUTE_VALUE_MAPPING;
	}

	public void setAttribute_value_mapping(String attributeValueMapping)
	{
		ATTRIBUTE_VALUE_MAPPING = attributeValueMapping;
	}

	public String getAttribute_state()
	{
		return ATTRIBUTE_STATE;
	}

	public void setAttribute_state(String attributeState)
	{
		ATTRIBUTE_STATE = attributeState;
	}

	public String getAttribute_model_type()
	{
		return ATTRIBUTE_MODEL_TYPE;
	}

	public void setAttribute_model_type(String attributeModelType)
	{
		ATTRIBUTE_MODEL_TYPE = attributeModelType;
	}

	public String getApp_type_code()
	{
		return APP_TYPE_CODE;
	}

	public void setApp_type_code(String appTypeCode)
	{
		APP_TYPE_CODE = appTypeCode;
	}

	/**
	 * These two accessor pairs use upper-case names unlike the rest, so property names derived
	 * from them are ATTRIBUTE_OTHERNAME and UPDATE_LEVEL.
	 */
	public String getATTRIBUTE_OTHERNAME() {
		return ATTRIBUTE_OTHERNAME;
	}

	public void setATTRIBUTE_OTHERNAME(String aTTRIBUTE_OTHERNAME) {
		ATTRIBUTE_OTHERNAME = aTTRIBUTE_OTHERNAME;
	}

	public String getUPDATE_LEVEL() {
		return UPDATE_LEVEL;
	}

	public void setUPDATE_LEVEL(String uPDATE_LEVEL) {
		UPDATE_LEVEL = uPDATE_LEVEL;
	}

	@Override
	public String toString() {
		// UPDATE_LEVEL is printed under the label UPDATELEVEL. Unset fields print as null.
		return "AttributeBean [APP_TYPE_CODE=" + APP_TYPE_CODE
				+ ", APP_TYPE_NAME=" + APP_TYPE_NAME + ", ATTRIBUTE_CODE="
				+ ATTRIBUTE_CODE + ", ATTRIBUTE_DEFAULT=" + ATTRIBUTE_DEFAULT
				+ ", ATTRIBUTE_ISNULL=" + ATTRIBUTE_ISNULL
				+ ", ATTRIBUTE_LENGTH=" + ATTRIBUTE_LENGTH
				+ ", ATTRIBUTE_MODEL_TYPE=" + ATTRIBUTE_MODEL_TYPE
				+ ", ATTRIBUTE_NAME=" + ATTRIBUTE_NAME
				+ ", ATTRIBUTE_STATE=" + ATTRIBUTE_STATE
				+ ", ATTRIBUTE_VALUE_MAPPING=" + ATTRIBUTE_VALUE_MAPPING
				+ ", UPDATELEVEL="+ UPDATE_LEVEL +", ATTRIBUTE_OTHERNAME="+ ATTRIBUTE_OTHERNAME
				+ "]";
	}

	/**
	 * 类型转换
	 * 
	 * @param value
	 *            要转换的值
	 * @return 转置后的类型值
	 */
	public Object change(String value)
	{
		// The code is matched as an exact string, so "04" or " 4" falls to the final branch and
		// returns a String.
		if ("4".equals(APP_TYPE_CODE))
		{
			// Null, the empty string and "null" in any letter case all count as no value in every
			// branch.
			if (value != null && !"".equals(value) && !"null".equalsIgnoreCase(value))
			{
				// parseInt throws NumberFormatException for text that is not a whole number within
				// int range, for example "4.5" or "3000000000". "42" returns the boxed Integer 42.
				return Integer.parseInt(value);
			}
			else
			{
				// A missing value under code "4" returns the boxed Integer 0, never null.
				return 0;
			}
		}
		else if ("12".equals(APP_TYPE_CODE))
		{
			// The result here is the same as in the final branch: the value's text, or "" when it
			// is missing.
			if (value != null && !"".equals(value) && !"null".equalsIgnoreCase(value))
			{
				return new String(value);
			}
			else
			{
				return "";
			}
		}
		else
		{
			// Covers every other code, including a null APP_TYPE_CODE. For example, "abc" returns
			// "abc" and "NULL" returns "".
			if (value != null && !"".equals(value) && !"null".equalsIgnoreCase(value))
			{
				return String.valueOf(value);
			}
			else
			{
				return "";
			}
		}
	}
}
