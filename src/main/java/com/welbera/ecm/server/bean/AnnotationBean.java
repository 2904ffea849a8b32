/*
 * Holds one annotation for XML exchange through XStream as an element aliased Annotation. Its ten
 * String fields are written as attributes named after the fields. There is no parsing, checking or
 * default, so every value passes through exactly as set and stays null until set.
 */
package com.welbera.ecm.server.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 批注信息
 * 
 * 
 */
@XStreamAlias("Annotation")
public class AnnotationBean
{
	/**
	 * The attribute names in the XML are these field names, so renaming a field changes the
	 * format. The lower-case accessors can be renamed without touching the XML.
	 */
	@XStreamAsAttribute
	private String ANNOTATION_ID;
	@XStreamAsAttribute
	private String ANNOTATION_FLAG;
	
	@XStreamAsAttribute
	private String ANNOTATION_CONTENT;
	@XStreamAsAttribute
	private String ANNOTATION_USER;
	@XStreamAsAttribute
	private String ANNOTATION_COLOR;
	/**
	 * The four position fields hold two coordinate pairs, X1/Y1 and X2/Y2, as text. Nothing here
	 * checks that they are numeric.
	 */
	@XStreamAsAttribute
	private String ANNOTATION_X1POS;
	@XStreamAsAttribute
	private String ANNOTATION_Y1POS;
	@XStreamAsAttribute
	private String ANNOTATION_X2POS;
	@XStreamAsAttribute
	private String ANNOTATION_Y2POS;
	@XStreamAsAttribute
	private String S_VERSION;



	/**
	 * XStream reads the fields directly, so these accessors serve only Java callers. Their order
	 * does not follow the field order, and the flag accessors come last.
	 */
	public String getAnnotation_id()
	{
		return ANNOTATION_ID;
	}

	public void setAnnotation_id(String annotationId)
	{
		ANNOTATION_ID = annotationId;
	}

	public String getAnnotation_content()
	{
		return ANNOTATION_CONTENT;
	}

	public void setAnnotation_content(String annotationContent)
	{
		ANNOTATION_CONTENT = annotationContent;
	}

	public String getAnnotation_user()
	{
		return ANNOTATION_USER;
	}

	public void setAnnotation_user(String annotationUser)
	{
		ANNOTATION_USER = annotationUser;
	}

	public String getAnnotation_color()
	{
		return ANNOTATION_COLOR;
	}

	public void setAnnotation_color(String annotationColor)
	{
		ANNOTATION_COLOR = annotationColor;
	}

	public String getAnnotation_x1pos()
	{
		return ANNOTATION_X1POS;
	}

	public void setAnnotation_x1pos(String annotationX1pos)
	{
		ANNOTATION_X1POS = annotationX1pos;
	}

	public String getAnnotation_x2pos()
	{
		return ANNOTATION_X2POS;
	}

	public void setAnnotation_x2pos(String annotationX2pos)
	{
		ANNOTATION_X2POS = annotationX2pos;
	}

	public String getAnnotation_y1pos()
	{
		return ANNOTATION_Y1POS;
	}

	public void setAnnotation_y1pos(String annotationY1pos)
	{
		ANNOTATION_Y1POS = annotationY1pos;
	}

	public String getAnnotation_y2pos()
	{
		return ANNOTATION_Y2POS;
	}

	public void setAnnotation_y2pos(String annotationY2pos)
	{
		ANNOTATION_Y2POS = annotationY2pos;
	}

	public String getS_version()
	{
		return S_VERSION;
	}

	public void setS_version(String sVersion)
	{
		S_VERSION = sVersion;
	}

	public String getAnnotation_flag()
	{
		return ANNOTATION_FLAG;
	}

	public void setAnnotation_flag(String annotationFlag)
	{
		ANNOTATION_FLAG = annotationFlag;
	}
}
