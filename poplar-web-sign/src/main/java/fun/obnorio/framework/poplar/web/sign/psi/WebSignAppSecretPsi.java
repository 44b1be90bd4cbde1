package fun.obnorio.framework.poplar.web.sign.psi;

/**
 * <p>
 * 获取应用签名密钥依赖接口
 * </p>
 */
public interface WebSignAppSecretPsi {

    /**
     * 通过appId获取应用签名密钥
     *
     * @param appId 应用id
     * @return 应用签名密钥
     */
    String getAppSecret(String appId);

}
