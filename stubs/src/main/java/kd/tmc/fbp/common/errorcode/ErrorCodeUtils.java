// Stand-in for the sibling module's kd.tmc.fbp.common.errorcode.ErrorCodeUtils, a small working replacement.
package kd.tmc.fbp.common.errorcode;

import kd.bos.exception.ErrorCode;

public class ErrorCodeUtils {

    public static ErrorCode create(String code, String message) {
        return new ErrorCode(code, message);
    }
}
