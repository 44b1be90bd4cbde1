/*
 * Feeds bytes to the example's barcode scanner listener and checks how the incoming stream is cut
 * into codes. A helper script, started with two paths before the context is built, lets data
 * written to the second path reach the port the application opens. The process is destroyed after
 * all tests.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fun.obnorio.framework.poplar.example.scanner.ExampleScannerListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = {"poplar.scanner.auto-init=true", "poplar.scanner.serial-port.port-name=/tmp/ttyScannerTest"})
class ScannerTest {

    private static final Process SOCAT;

    static {
        try {
            SOCAT = new ProcessBuilder("bash", "../stubs/scanner-pty.sh", "/tmp/ttyScannerTest", "/tmp/ttyScannerTestIn").inheritIO().start();
            // Waits at most 50 × 100 ms, five seconds, for the input path to appear before the
            // context starts.
            for (int i = 0; i < 50 && !Files.exists(Paths.get("/tmp/ttyScannerTestIn")); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @AfterAll
    static void stopSocat() {
        SOCAT.destroy();
    }

    @Autowired
    private ExampleScannerListener listener;

    // Opens the input path afresh for each call and writes the text as UTF-8.
    private static void scan(String data) throws IOException {
        try (FileOutputStream out = new FileOutputStream("/tmp/ttyScannerTestIn")) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    void eachCodeArrivesOnceInOrder() throws Exception {
        scan("ABC123\r\n");
        scan("4006381333931\r");
        // LF, then CRLF, two codes in one write
        scan("X1\nX2\r\n");
        // Polls up to five seconds for four codes, then waits 200 ms more so that a late duplicate
        // would still fail the equality check.
        for (int i = 0; i < 50 && listener.getCodes().size() < 4; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        // CR alone, LF alone and CRLF each end a code, and two codes in one write come out
        // separately and in order.
        assertEquals(Arrays.asList("ABC123", "4006381333931", "X1", "X2"), listener.getCodes());
    }
}
