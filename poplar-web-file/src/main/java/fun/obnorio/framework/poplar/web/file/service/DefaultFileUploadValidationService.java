/*
 * Default upload type check, registered only when no other FileUploadValidationPsi bean exists.
 * init runs after injection and parses the configured suffix whitelist once into postfixPass or
 * postfixWhiteListMap; fileTypeValidate reads both, so it depends on init having run. Validation
 * first normalizes the declared type and compares it with the extension of the client's content
 * type. It then sniffs the bytes with Tika and compares the detected MIME type with the content
 * type, and its extension with the declared type. The whitelist comes last. Any mismatch or read
 * error returns false rather than throwing.
 */
package fun.obnorio.framework.poplar.web.file.service;

import fun.obnorio.framework.poplar.json.Json;
import fun.obnorio.framework.poplar.web.file.config.WebFileConfig;
import fun.obnorio.framework.poplar.web.file.psi.FileUploadValidationPsi;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypeException;
import org.apache.tika.mime.MimeTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
@ConditionalOnMissingBean(FileUploadValidationPsi.class)
public class DefaultFileUploadValidationService implements FileUploadValidationPsi {

    private static final Logger logger = LoggerFactory.getLogger(DefaultFileUploadValidationService.class);

    @Autowired
    private WebFileConfig webFileConfig;

    private Tika tika = new Tika();

    private boolean postfixPass = false;

    /**
     * Used as a set: only the keys matter and every value is null. It stays null when postfixPass
     * is true, which is why each lookup tests postfixPass first.
     */
    private Map<String, Void> postfixWhiteListMap;


    public DefaultFileUploadValidationService() {
        super();
    }

    @PostConstruct
    protected void init() {
        logger.debug("初始化文件上传校验服务开始...");
        String whiteListStr = webFileConfig.getUploadPostfixWhiteList();
        // Only the exact string * turns on pass-all. Otherwise entries are trimmed and lowercased,
        // so " jpg, PNG" yields {jpg, png}, and a * inside a longer list is kept as a literal
        // entry.
        if ("*".equals(whiteListStr)) {
            this.postfixPass = true;
        } else {
            this.postfixWhiteListMap = new LinkedHashMap<>();
            String[] whites = whiteListStr.split(",");
            for (String white : whites) {
                if (white != null) {
                    this.postfixWhiteListMap.put(white.trim().toLowerCase(), null);
                }
            }
            logger.debug("文件后缀白名单列表: {}", Json.string(this.postfixWhiteListMap.keySet()));
        }
        logger.debug("初始化文件上传校验服务开始完成");
    }

    @Override
    public boolean fileTypeValidate(String fileType, MultipartFile file) {
        String originFileName = file.getOriginalFilename();
        // Both the original filename and the declared type must be non-blank. The declared
        // fileType, not the filename's suffix, is what the checks below compare.
        if (!StringUtils.isNotBlank(originFileName) || !StringUtils.isNotBlank(fileType)) {
            return false;
        }

        String originFileType = fileType.toLowerCase();
        // jpeg is folded into jpg so both spellings meet the same whitelist entry and extension
        // comparison.
        if ("jpeg".equals(originFileType)) {
            originFileType = "jpg";
        }

        String contentType = file.getContentType();
        String fileTypeFromContentType = null;
        // Applied only when the client sent a content type. Fileext PNG with image/png gives png =
        // png and passes, while png with application/pdf fails. An unknown MIME type gives null
        // and also fails.
        if (StringUtils.isNotBlank(contentType)) {
            fileTypeFromContentType = getFileTypeFromMimeType(contentType);
            if (!originFileType.equals(fileTypeFromContentType)) {
                logger.warn("文件后缀与contentType不匹配, fileType: {}, contentType: {}", originFileType, contentType);
                return false;
            }
        }

        // Empty uploads skip content sniffing and are judged by the whitelist alone.
        if (!file.isEmpty()) {
            try (InputStream inputStream = file.getInputStream()) {
                Metadata metadata = new Metadata();
                if (StringUtils.isNotBlank(contentType)) {
                    // The client's content type goes to Tika as a hint beside the bytes.
                    metadata.add("Content-Type", contentType);
                }
                String detectedMimeType = tika.detect(inputStream, metadata);
                if (StringUtils.isBlank(detectedMimeType)) {
                    logger.warn("无法识别文件类型");
                    return false;
                }

                // Compared as whole strings ignoring case, so the client type must equal the
                // detected type exactly.
                if (StringUtils.isNotBlank(contentType) && !contentType.equalsIgnoreCase(detectedMimeType)) {
                    logger.warn("contentType与侦测mimeType不匹配, contentType: {}, detectedMimeType: {}", contentType, detectedMimeType);
                    return false;
                }

                String detectedFileType = getFileTypeFromMimeType(detectedMimeType);
                if (!originFileType.equals(detectedFileType)) {
                    logger.warn("文件类型与侦测文件类型不匹配, fileType: {}, detectedFileType: {}", fileType, detectedFileType);
                    return false;
                }

                // Reached only after every content check has passed.
                if (!postfixPass && !postfixWhiteListMap.containsKey(originFileType)) {
                    return false;
                } else {
                    return true;
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return false;
            }
        } else {
            return postfixPass || postfixWhiteListMap.containsKey(originFileType);
        }
    }

    /**
     * Takes Tika's first registered extension for the MIME type, drops the dot and lowercases it,
     * e.g. image/png → .png → png. Returns null when no extension is known or the string is not a
     * valid MIME type.
     */
    private String getFileTypeFromMimeType(String mimeType) {
        try {
            MimeType type = MimeTypes.getDefaultMimeTypes().forName(mimeType);
            String extension = type.getExtension();
            if (!StringUtils.isNotBlank(extension)) {
                return null;
            }
            return extension.replace(".", "").toLowerCase();
        } catch (MimeTypeException e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }
}
