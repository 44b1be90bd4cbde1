/*
 * Binds poplar.web.file.* upload settings. These are a suffix whitelist that defaults to "*", and
 * an upload.sanitization section listing a sanitizer class and its parameters for each file type.
 * Every nested object starts non-null, so with the properties absent a caller can walk from this
 * config down to the empty service list.
 */
package fun.obnorio.framework.poplar.web.file.config;

import fun.obnorio.framework.poplar.web.file.psa.FileSanitizationPsa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 文件上传配置
 */
@Configuration
@ConfigurationProperties(prefix = "poplar.web.file")
public class WebFileConfig {

    /** 上传文件后缀白名单，逗号分隔，*表示全部 **/
    private String uploadPostfixWhiteList = "*";

    /** 上传配置，poplar.web.file.upload **/
    private Upload upload = new Upload();

    /**
     * Shortcut for getUpload().getSanitization(); it reads the current upload object on each call,
     * so it follows a replaced Upload.
     */
    public UploadSanitizationConfig getUploadSanitization() {
        return upload.getSanitization();
    }

    public String getUploadPostfixWhiteList() {
        return uploadPostfixWhiteList;
    }

    public void setUploadPostfixWhiteList(String uploadPostfixWhiteList) {
        this.uploadPostfixWhiteList = uploadPostfixWhiteList;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    /**
     * Bound from poplar.web.file.upload; it places the sanitization settings one level below
     * upload in the property tree.
     */
    public static class Upload {

        /** 上传文件消毒，poplar.web.file.upload.sanitization，enabled开启 **/
        private UploadSanitizationConfig sanitization = new UploadSanitizationConfig();

        public UploadSanitizationConfig getSanitization() {
            return sanitization;
        }

        public void setSanitization(UploadSanitizationConfig sanitization) {
            this.sanitization = sanitization;
        }
    }

    public static class UploadSanitizationConfig {

        /** 按文件类型配置的消毒服务 **/
        private List<UploadSanitizationServiceConfig> services = new ArrayList<>();

        public List<UploadSanitizationServiceConfig> getServices() {
            return services;
        }

        public void setServices(List<UploadSanitizationServiceConfig> services) {
            this.services = services;
        }
    }

    /**
     * One entry of poplar.web.file.upload.sanitization.services, bound as an indexed list such as
     * services[0].type. Binding converts the configured class name into a Class object, so an
     * unknown name makes binding fail.
     */
    public static class UploadSanitizationServiceConfig {

        /** 文件类型 **/
        private String type;

        /** 消毒服务类名，pdf可以不配置 **/
        private Class<? extends FileSanitizationPsa> clazz;

        /** 消毒服务参数 **/
        private Map<String, String> params;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Class<? extends FileSanitizationPsa> getClazz() {
            return clazz;
        }

        public void setClazz(Class<? extends FileSanitizationPsa> clazz) {
            this.clazz = clazz;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }
}
