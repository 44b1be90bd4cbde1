/*
 * Declares a one-method callback that is handed a response object to process.
 */
package fun.obnorio.framework.poplar.common.restful;

public interface RespFilter {
    void process(Object resp);
}
