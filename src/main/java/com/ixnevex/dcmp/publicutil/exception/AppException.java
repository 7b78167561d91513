/*
 * Being a RuntimeException, it passes through methods without throws clauses; the tests expect it
 * for a missing class-path file, an unknown class or queue name and an address that matches no
 * group.
 */
package com.ixnevex.dcmp.publicutil.exception;

/**
 * 应用中统一使用的非受检异常
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
