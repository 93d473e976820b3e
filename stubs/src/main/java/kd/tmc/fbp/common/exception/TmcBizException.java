// Stand-in for the sibling module's kd.tmc.fbp.common.exception.TmcBizException, a small working replacement.
package kd.tmc.fbp.common.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * Unchecked. The message is the error code's message with the arguments filled in (%s and {0}).
 */
public class TmcBizException extends KDException {

    private static final long serialVersionUID = 1L;

    public TmcBizException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }
}
