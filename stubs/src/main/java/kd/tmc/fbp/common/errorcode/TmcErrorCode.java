// Stand-in for the sibling module's kd.tmc.fbp.common.errorcode.TmcErrorCode, a small working replacement.
package kd.tmc.fbp.common.errorcode;

import kd.bos.exception.ErrorCode;

/**
 * Base of the project's error-code classes. COMMON's message is "%s", so an exception built on it
 * shows its first argument as the message.
 */
public class TmcErrorCode {

    public static final ErrorCode COMMON = new ErrorCode("COMMON", "%s");
}
