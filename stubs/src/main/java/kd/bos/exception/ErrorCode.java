// Stand-in for the platform's kd.bos.exception.ErrorCode, written from this project's call sites.
package kd.bos.exception;

/**
 * An error code and its message text. The message may hold %s or {0} placeholders, filled by the
 * exception that carries it.
 */
public class ErrorCode {

    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
