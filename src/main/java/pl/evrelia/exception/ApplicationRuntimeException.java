/*
 * Unchecked counterpart of ApplicationException. Both constructors take a cause to wrap, and one
 * also takes a message.
 */
package pl.evrelia.exception;

/**
 * General <b>runtime</b> exception for application.
 * 
 */
public class ApplicationRuntimeException extends RuntimeException {

	public ApplicationRuntimeException(Throwable thr) {
		super(thr);
	}
	public ApplicationRuntimeException(String message, Throwable thr) {
		super(message, thr);
	}
}
