/*
 * Web-layer result filter extending the shared restful filter contract.
 */
package fun.obnorio.framework.poplar.web.resp;

/**
 * 结果过滤器，可以对结果进行再一次处理
 *
 */
public interface RespFilter extends fun.obnorio.framework.poplar.common.restful.RespFilter {

    /**
     * Returns void, so a filter can only act on the given result object.
     */
    void process(Object result);
}
