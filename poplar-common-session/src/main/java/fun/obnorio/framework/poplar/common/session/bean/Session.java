package fun.obnorio.framework.poplar.common.session.bean;

/**
 * 请求会话使用的最小单位
 * 
 */
public interface Session {

}
