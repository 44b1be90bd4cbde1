/*
 * Binds the poplar.mqtt.* broker url, client id and credentials. Once injection is done, it hands
 * this bound object to each MqttConfigPsi in list order so they can change it.
 */
package fun.obnorio.framework.poplar.mqtt.config;

import fun.obnorio.framework.poplar.mqtt.config.psi.MqttConfigPsi;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * MQTT 配置，绑定后交给每个MqttConfigPsi修改
 */
@Configuration
@ConfigurationProperties(prefix = "poplar.mqtt")
public class MqttConfig {

    /**
     * Optional: with no MqttConfigPsi beans the empty list stays and intercept does nothing.
     */
    @Autowired(required = false)
    private List<MqttConfigPsi> mqttConfigPsis = new ArrayList<>();

    /** broker地址 **/
    private String url;

    private String clientId;

    private String username;

    private String password;

    /**
     * Each psi receives this same instance and may overwrite any field; later psis see the changes
     * made by earlier ones.
     */
    @PostConstruct
    private void intercept() {
        for (MqttConfigPsi psi : mqttConfigPsis) {
            psi.intercept(this);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
