/*
 * Starts the example on its sample folder, as the README does, and checks that each step of the
 * host's part gives its result.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HostExampleTest {

    @Test
    void samplePaysReadsTheBankFilesAndAnswersTheQueries() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped for a UTF-8 stream with autoflush, so every line HostExample.main
        // prints is captured. The finally block puts the console back even when main throws, so
        // later tests print normally.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // "example/sample" is the folder main runs on, the same argument the README passes.
            HostExample.main(new String[] {"example/sample"});
        } finally {
            System.setOut(console);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Each expected line only has to appear somewhere in the output, so the order of lines and
        // any extra lines do not matter. The line itself is the failure message, which names the
        // step that gave no result.
        for (String line : new String[] {
                "pkd00000002 (SAMPLE HK SUPPLIER LTD) goes through kd.ebg.aqap.banks.hsbc.cmp.services.payment.border.PaymentImpl",
                "packed batch b0000001 of 1 into target/outbox/b0000001.xml",
                "HSBC_CN_MT942_20261216.txt by HSBC_CMP_MT942_Handler: 1 details, 0 balances, 1 payment states",
                "payment akd00000001 of batch b0000001: SUCCESS",
                "payment pkd00000003 of batch b0000003: FAIL AC01 INCORRECT ACCOUNT NUMBER",
                "balance: 11175.00, available 11175.00",
                "history: 2026-12-16T00:00 null",
                "detail: 2026-12-15 DEBIT 25.00 balance 11175.00 SAMPLE LOCAL VENDOR CO payid null fee 25,00"}) {
            assertTrue(printed.contains(line), line);
        }
    }
}
