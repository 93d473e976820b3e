// Stand-in for the platform's kd.bos.exception.KDBizException, written from this project's call sites.
package kd.bos.exception;

/**
 * Unchecked business error; the message is the given text unchanged.
 */
public class KDBizException extends KDException {

    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(new ErrorCode("KDBizException", message));
    }
}
