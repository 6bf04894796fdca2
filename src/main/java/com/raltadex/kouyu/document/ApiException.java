/*
 * Checked exception that carries an integer code and a message, or wraps another exception. The
 * enum constructor maps Abort to code -101 and leaves any other value at 0. getMessage returns
 * null unless the (code, message) constructor was used.
 */
package com.raltadex.kouyu.document;

public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private String  m_strMessage;
	private int     m_nCode;
	public Exception m_ExceptionInner;

	public ApiException()
	{
		
	}
	
	public ApiException(Exception e)
	{
		this.m_ExceptionInner = e;
	}
	
	public ApiException(ExceptionCode  eCode)
	{
		switch (eCode)
		{
		case Abort:
			m_nCode = -101;
			break;
		default:
			break;
		 
		}
	}
	
	public ApiException(int nCode,String strMessage)
	{
		m_nCode = nCode;
		m_strMessage= strMessage;
	}
	
	public int getCode()
	{
		return m_nCode;
	}
	
	public String getMessage()
	{
		return m_strMessage;
	}
	
	
	
	public enum   ExceptionCode
	{
		Abort           
	}
}
