/*
 * Routes uploaded file bytes to a sanitizer chosen by file type; the bean exists only when
 * poplar.web.file.upload.sanitization.enabled is true. init builds serviceMap from the configured
 * services, then guarantees "pdf" and "default" entries before setting ready. sanitize refuses to
 * run until then. It looks up the lowercased file type and falls back to "default", so every type
 * reaches some sanitizer.
 */
package fun.obnorio.framework.poplar.web.file.service;

import fun.obnorio.framework.poplar.web.file.bean.model.WebFileMetaDataModel;
import fun.obnorio.framework.poplar.web.file.config.WebFileConfig;
import fun.obnorio.framework.poplar.web.file.exception.FileSanitizationException;
import fun.obnorio.framework.poplar.web.file.psa.FileSanitizationPsa;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(prefix = "poplar.web.file.upload.sanitization", name = { "enabled" }, havingValue =
        "true")
public class FileUploadSanitizationService {

    private static final Logger logger = LoggerFactory.getLogger(FileUploadSanitizationService.class);

    @Autowired
    private WebFileConfig webFileConfig;

    // Keys are lowercased types. A later config entry with the same type replaces an earlier one.
    private Map<String, FileSanitizationPsa> serviceMap = new HashMap<>();

    // Written last in init; a thread that reads true also sees the fully built map.
    private volatile boolean ready = false;

    @PostConstruct
    protected void init() {
        logger.debug("文件上传消毒服务初始化开始...");
        WebFileConfig.UploadSanitizationConfig uploadSanitizationConfig = webFileConfig.getUploadSanitization();
        List<WebFileConfig.UploadSanitizationServiceConfig> servicesConfig =
                uploadSanitizationConfig.getServices();
        for (WebFileConfig.UploadSanitizationServiceConfig serviceConfig : servicesConfig) {
            String type = StringUtils.lowerCase(serviceConfig.getType());
            FileSanitizationPsa service = null;
            // A blank type throws from init, which fails bean creation and so startup.
            if (StringUtils.isBlank(type)) {
                throw new FileSanitizationException("文件上传消毒服务类型不能为空");
            } else {
                Class<? extends FileSanitizationPsa> clazz = serviceConfig.getClazz();
                if (clazz == null) {
                    // Without a configured class, only pdf has a built-in sanitizer; any other
                    // type is a startup error.
                    if ("pdf".equals(type)) {
                        service = new DefaultPdfFileSanitizationService();
                    } else {
                        throw new FileSanitizationException("找不到对应类型的消毒服务, type: " + type);
                    }
                } else {
                    try {
                        // Needs an accessible no-arg constructor; other failures are wrapped as
                        // FileSanitizationException.
                        service = clazz.newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new FileSanitizationException(e);
                    }
                }

                service.setParams(serviceConfig.getParams());

                this.serviceMap.put(type, service);
            }
        }

        // Added only when no configured service claimed the type, so configuration can replace
        // either built-in, e.g. an entry typed "default".
        if (!this.serviceMap.containsKey("pdf")) {
            this.serviceMap.put("pdf", new DefaultPdfFileSanitizationService());
        }
        if (!this.serviceMap.containsKey("default")) {
            this.serviceMap.put("default", new DefaultFileSanitizationService());
        }
        ready = true;

        logger.debug("文件上传消毒服务初始化完成");
    }

    public void sanitize(WebFileMetaDataModel model, InputStream inputStream, OutputStream outputStream) {
        if (!ready) {
            throw new FileSanitizationException("文件上传消毒服务还没准备好。");
        }

        FileSanitizationPsa service = null;

        String fileName = model.getFileName();
        String fileType = model.getFileType().toLowerCase();
        String fileLengthHr = model.getFileLengthKbHr();

        // E.g. type "PDF" becomes "pdf" and uses the PDF sanitizer, while "docx" with no entry
        // uses the copy-through default.
        if (this.serviceMap.containsKey(fileType)) {
            service = this.serviceMap.get(fileType);
        } else {
            service = this.serviceMap.get("default");
        }

        logger.debug("文件消毒开始, file: {}.{}, length: {}", fileName, fileType, fileLengthHr);
        // Streams are passed on as given; closing them is left to the caller.
        service.sanitize(inputStream, outputStream);
        logger.debug("文件消毒完成, file: {}.{}, length: {}", fileName, fileType, fileLengthHr);
    }
}
