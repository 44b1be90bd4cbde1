/*
 * Unchecked wrapper that carries only a cause, so checked upload errors can leave methods without
 * throws clauses.
 */
package fun.obnorio.framework.poplar.web.file.exception;

/**
 * 文件上传异常
 */
public class FileUploadException extends RuntimeException {

    private static final long serialVersionUID = -2837465019283746512L;

    public FileUploadException(Throwable cause) {
        super(cause);
    }
}
