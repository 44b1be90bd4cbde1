package fun.obnorio.framework.poplar.web.file.pli;

import fun.obnorio.framework.poplar.web.file.bean.model.WebFileMetaDataModel;
import fun.obnorio.framework.poplar.web.file.bean.model.ZipPackageModel;

/**
 * Callback for an asynchronous zip packaging task. Only success must be implemented; failures are
 * ignored unless exception is overridden.
 */
public interface ZipPackageTaskPli {

    /**
     * 成功回调通知
     *
     * @param newModel
     * @param model
     */
    void success(ZipPackageModel newModel, WebFileMetaDataModel model);

    /**
     * 异常回调通知
     *
     * @param model
     * @param e
     */
    default void exception(ZipPackageModel model, Throwable e) {
    }

}
