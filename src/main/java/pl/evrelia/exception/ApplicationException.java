/*
 * Checked exception that wraps a cause, with or without a message. Both XML parsers throw it when
 * reading fails.
 */
package pl.evrelia.exception;

/**
 * General exception for application.
 */
public class ApplicationException extends Exception {

    public ApplicationException(Throwable thr) {
        super(thr);
    }

    public ApplicationException(String message, Throwable thr) {
        super(message, thr);
    }
}
