/*
 * In-memory metadata store in a ConcurrentHashMap keyed by fileId, registered only when no other
 * WebFileMetaDataPsi bean exists. Entries live only as long as this bean, and the constructor logs
 * a warning advising a real implementation. Saving an existing fileId replaces the earlier model.
 * Unlike the interface default, deletion is enabled.
 */
package fun.obnorio.framework.poplar.web.file.service;

import fun.obnorio.framework.poplar.web.file.bean.model.WebFileMetaDataModel;
import fun.obnorio.framework.poplar.web.file.psi.WebFileMetaDataPsi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnMissingBean(WebFileMetaDataPsi.class)
public class DefaultWebFileMetaDataService implements WebFileMetaDataPsi {

    private static final Logger logger  = LoggerFactory.getLogger(DefaultWebFileMetaDataService.class);

    private final Map<String, WebFileMetaDataModel> metaDataMap = new ConcurrentHashMap<>();

    public DefaultWebFileMetaDataService() {
        super();
        logger.warn("不推荐使用默认文件上传元数据服务，请实现WebFileMetaDataPsi接口服务");
    }

    @Override
    public void save(WebFileMetaDataModel model) {
        // A null fileId throws NullPointerException, because ConcurrentHashMap rejects null keys.
        this.metaDataMap.put(model.getFileId(), model);
    }

    @Override
    public WebFileMetaDataModel getByFileId(String fileId) {
        // Missing ids give null; a null fileId throws here as well.
        if (this.metaDataMap.containsKey(fileId)) {
            return this.metaDataMap.get(fileId);
        }
        return null;
    }

    @Override
    public boolean deletable() {
        return true;
    }

    @Override
    public void delByFileId(String fileId) {
        if (this.metaDataMap.containsKey(fileId)) {
            this.metaDataMap.remove(fileId);
        }
    }
}
