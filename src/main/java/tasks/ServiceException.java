package tasks;

/**
 * A server call that failed: no answer, an error status or an answer that could not be read.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    /**
     * The cause is kept for the stack trace; getMessage is the text PageTask hands to onError.
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
