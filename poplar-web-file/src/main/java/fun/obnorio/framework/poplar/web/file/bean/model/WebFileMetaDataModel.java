/*
 * Carries a stored file's id, name, type and byte length, plus a size derived for display.
 */
package fun.obnorio.framework.poplar.web.file.bean.model;

/**
 * 文件元数据
 */
public class WebFileMetaDataModel {

    private String fileId;

    private String fileName;

    private String fileType;

    /** 文件长度，字节 **/
    private Long fileLength;

    /**
     * 便于阅读的文件长度，KB
     */
    public String getFileLengthKbHr() {
        // Dividing by 1024.0 keeps the fraction, which is then rounded to two decimals: 1536 bytes
        // gives "1.50KB" and 100 bytes gives "0.10KB". A null length gives null instead of
        // throwing, and the decimal separator follows the default locale.
        return fileLength == null ? null : String.format("%.2fKB", fileLength / 1024.0);
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Long getFileLength() {
        return fileLength;
    }

    public void setFileLength(Long fileLength) {
        this.fileLength = fileLength;
    }
}
