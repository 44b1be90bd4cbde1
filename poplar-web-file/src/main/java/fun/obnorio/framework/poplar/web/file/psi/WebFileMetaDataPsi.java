/*
 * Storage contract for file metadata keyed by fileId; implementers must supply save and
 * getByFileId. Deletion is off unless overridden: deletable returns false and delByFileId throws.
 */
package fun.obnorio.framework.poplar.web.file.psi;

import fun.obnorio.framework.poplar.web.file.bean.model.WebFileMetaDataModel;

import java.util.List;
import java.util.stream.Collectors;

public interface WebFileMetaDataPsi {

    /**
     * 文件元数据保存
     *
     * @param model
     */
    void save(WebFileMetaDataModel model);

    /**
     * 根据fileId查找文件元数据，必须实现，扩展查询接口
     *
     * @param fileId
     * @return
     */
    WebFileMetaDataModel getByFileId(String fileId);

    /**
     * 根据fileIds查找文件元数据，默认实现，可覆盖扩展
     *
     * @param fileIds
     * @return
     */
    default List<WebFileMetaDataModel> getByFileIds(List<String> fileIds) {
        // One getByFileId call per id, in input order, so duplicate ids are looked up again.
        return fileIds.stream().map((fileId) -> getByFileId(fileId)).collect(Collectors.toList());
    }

    /**
     * 是否可删除，默认不可删除
     *
     * @return
     */
    default boolean deletable() {
        return false;
    }

    /**
     * 根据fileId删除文件元数据
     *
     * @param fileId
     */
    default void delByFileId(String fileId) {
        throw new RuntimeException("请覆盖并实现delByFileId删除文件元数据方法");
    }
}
