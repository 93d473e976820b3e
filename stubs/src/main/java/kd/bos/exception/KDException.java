// Stand-in for the platform's kd.bos.exception.KDException, written from this project's call sites.
package kd.bos.exception;

import kd.bos.dataentity.resource.ResManager;

/**
 * Unchecked. The message is the error code's message with the arguments filled in, both %s and
 * {0} placeholders.
 */
public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDException(ErrorCode errorCode, Object... args) {
        super(ResManager.loadKDString(errorCode.getMessage(), errorCode.getCode(), null, args));
    }
}
