/*
 * Stand-in for the host framework's service exception: a failure whose message is shown to the
 * user.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {

    public EBServiceException(String message) {
        super(message);
    }
}
