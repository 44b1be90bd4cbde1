/*
 * Unchecked exception raised when sanitizer setup or a sanitizer run fails. The upload
 * sanitization service and the PDF sanitizer throw it. Each constructor hands its arguments
 * straight to RuntimeException.
 */
package fun.obnorio.framework.poplar.web.file.exception;

public class FileSanitizationException extends RuntimeException {
    
    private static final long serialVersionUID = 664011519968145352L;

    public FileSanitizationException() {
        super();
    }

    public FileSanitizationException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public FileSanitizationException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileSanitizationException(String message) {
        super(message);
    }

    public FileSanitizationException(Throwable cause) {
        super(cause);
    }
}
