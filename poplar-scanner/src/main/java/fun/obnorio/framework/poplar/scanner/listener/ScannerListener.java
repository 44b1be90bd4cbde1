/*
 * Contract for a callback that receives each scanned code as text.
 */
package fun.obnorio.framework.poplar.scanner.listener;

/**
 * 监听扫描枪
 */
public interface ScannerListener {
    void messageArrived(String code);
}
