/*
 * Checked exception that carries an int status code beside its message and cause. The code starts
 * as SunECMExceptionStatus.SERVER_EXCEPTION (700) and changes only through the constructors that
 * take a code or through setCode.
 */
package com.welbera.exception;

/**
 * ECM服务异常对象
 */
public class SunECMException extends Exception{
	
	private static final long serialVersionUID = 4233839000386512344L;
	private int code = SunECMExceptionStatus.SERVER_EXCEPTION;

	public SunECMException() {
		super();
	}
	public SunECMException(String message) {
		super(message);
	}
	
	public SunECMException(int code,Throwable cause) {
		super(cause);
		this.code = code;
	}
	
	public SunECMException(int code,String message) {
		super(message);
		this.code = code;
	}

	public SunECMException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public SunECMException(int code,String message, Throwable cause) {
		this(message,cause);
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	
}
