/*
 * Connects a receive-only serial port for a code scanner and passes each received code to every
 * registered ScannerListener. When the application starts, it opens the configured port only if
 * auto-init is enabled. Received codes then reach the overridden messageArrived hook.
 */
package fun.obnorio.framework.poplar.scanner.service;

import fun.obnorio.framework.poplar.common.serialport.service.ReceiveOnlySerialPortService;
import fun.obnorio.framework.poplar.scanner.config.ScannerConfig;
import fun.obnorio.framework.poplar.scanner.listener.ScannerListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * 扫描枪服务
 */
@Service
public class ScannerService extends ReceiveOnlySerialPortService {
    private static Logger logger= LoggerFactory.getLogger(ScannerService.class);

    @Autowired
    private ScannerConfig scannerConfig;

    /**
     * Optional injection: if no listener beans exist, the empty list stays and codes are received
     * but go nowhere.
     */
    @Autowired(required = false)
    private List<ScannerListener> scannerListeners = new ArrayList<>();

    public ScannerService() {
        super("扫码枪服务");
    }

    /**
     * Runs on ApplicationStartedEvent, after injection has filled scannerConfig.
     */
    @EventListener(ApplicationStartedEvent.class)
    protected void init() {
        if (scannerConfig.getAutoInit()) {
            logger.info("{}初始化...", name);
            super.init(scannerConfig.getSerialPort());
            logger.info("{}初始化完成", name);
        }
    }

    @Override
    protected void messageArrived(String code) {
        // Listeners run synchronously in list order, so an exception from one skips the rest for
        // that code.
        for (ScannerListener scannerListener : scannerListeners) {
            scannerListener.messageArrived(code);
        }
    }
}
