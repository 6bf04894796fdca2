/*
 * Carries a numeric error code and text from the API layer: the two-argument constructor sets
 * both, the Abort value maps to code -101, and the other constructors leave code at 0 and
 * getMessage returning null.
 */
package com.rallavio.lib.api;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	
	public Exception m_ExceptionInner;
	
	public ApiException() {
		
	}
	
	public ApiException(int nErrorCode, String errorMessage) {
		this.code = nErrorCode;
		this.message = errorMessage;
	}
	
	public enum ExceptionCode {
		Abort,
	};
	
	
	public ApiException(ExceptionCode eCode) {
		switch(eCode) {
		case Abort:
			this.code = -101;
			break;
		}
	}
	
	public ApiException(Exception innerException) {
		m_ExceptionInner = innerException;
	}
	
	
	public int getCode() {
		return this.code;
	}
	
	
	public String getMessage() {
		return this.message;
	}
}
