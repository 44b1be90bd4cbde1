package fun.obnorio.framework.poplar.web.file.psi;

import org.springframework.web.multipart.MultipartFile;

/**
 * Pluggable check that the declared type, the reported content type and the actual bytes of an
 * upload all agree.
 */
public interface FileUploadValidationPsi {

    /**
     * 检测文件类型与文件内容是否匹配
     *
     * 检测逻辑：
     * 1、后缀白名单匹配，如果白名单有且只有一个*号，所有后缀都通过
     * 2、因传过来的fileType比较干净，固默认取filename的后缀，
     * 如果file的contentType存在，会检测contentType和fileType的一致性
     * 3、使用tika，检测文件内容与文件类型一致性
     *
     * @param fileType 文件类型
     * @param file 上传的文件
     * @return boolean 是否通过校验
     */
    boolean fileTypeValidate(String fileType, MultipartFile file);
}
