/*
 * Scanner listener that appends every code it receives, in arrival order, to a copy-on-write list
 * that ExampleController returns live.
 */
package fun.obnorio.framework.poplar.example.scanner;

import fun.obnorio.framework.poplar.scanner.listener.ScannerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * 记录扫到的码
 */
@Component
public class ExampleScannerListener implements ScannerListener {

    private final List<String> codes = new CopyOnWriteArrayList<>();

    @Override
    public void messageArrived(String code) {
        codes.add(code);
    }

    public List<String> getCodes() {
        return codes;
    }
}
