/*
 * MT940 statement intake through HSBC_CMP_MT940_Handler.processFile: details with running
 * balances, fees, counterparty names and payment states, and one balance record per statement.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.handler;

import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.balances;
import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.each;
import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.process;
import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.Fixtures.Run;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test feeds statement text to Fixtures.process under a given file name and checks the
 * resulting Run's details, balances and pays, plus the state of any payments stored first.
 */
class HSBC_CMP_MT940_HandlerTest {

    @TempDir
    Path dir;

    @Test
    void statementGivesDetailsFeeNamesPaymentStateAndBalance() throws IOException {
        // The payment has detail id akd00000001 in batch bt000001; the statement's :61: reference
        // below writes the id in upper case.
        PaymentInfo payment = stored("akd00000001", "bt000001", "200.00");
        Run run = process(dir, "MT940_CN_0105.txt", """
                :20:STMT1
                :25:CN001
                :28C:1/1
                :60F:D240104CNY100,00
                :61:2401050105C500,00NTRFNONREF//B1
                :86:RECEIPT
                /ORDP/ACME LTD
                /REMI/INV 1
                :61:2401050105D200,00NTRFAKD00000001//B2
                :86:PAYMENT
                /AC/998877
                /BENM/BETA CO
                /REMI/PAY 2
                :61:2401050105D5,00NCHGakd00000001//B3
                :62F:C240105CNY195,00
                :64:C240105CNY190,00
                -
                """);
        assertEquals(List.of("CREDIT", "DEBIT", "DEBIT"), each(run, OverseaDetail::getCordFlag));
        // The running balance starts from :60F: D100 = -100. Then -100 + 500 = 400, 400 - 200 =
        // 200, and 200 - 5 = 195, which matches :62F:.
        assertEquals(List.of("400.00", "200.00", "195.00"), each(run, OverseaDetail::getBalance));
        assertEquals(LocalDate.of(2024, 1, 5), run.details().get(2).getTxDate());
        // A credit takes its name from /ORDP/ and a debit from /BENM/; a line without :86: gets an
        // empty string.
        assertEquals(List.of("ACME LTD", "BETA CO", ""), each(run, OverseaDetail::getBenefitAccName));
        assertEquals(List.of("INV 1", "PAY 2", ""), each(run, OverseaDetail::getExplanation));
        assertEquals("998877", run.details().get(1).getBenefitAccNo());
        // The NCHG line shares the payment's reference, so both carry the fee.
        assertEquals(List.of("", "5,00", "5,00"), each(run, OverseaDetail::getExtField3));
        // The matched detail carries the stored payment's batch id; lines with no match get an
        // empty string.
        assertEquals(List.of("", "bt000001", ""), each(run, OverseaDetail::getPayid));
        assertEquals(PaymentState.SUCCESS, payment.getPaymentState());
        assertTrue(run.pays().contains(payment));
        // The record is built as follows: current 195.00 from :62F:, available 190.00 from :64:,
        // last-day -100.00 from the debit :60F:, and the time is the :62F: date at midnight.
        assertEquals(List.of("CN001 CNY 195.00/190.00/-100.00 2024-01-05T00:00"), balances(run));
    }

    @Test
    void eachStatementOfOneAccountRunsFromItsOwnOpeningBalance() throws IOException {
        // One account has two statements in one file.
        Run run = process(dir, "MT940_CN_0107.txt", """
                :25:CN003
                :60F:C240106CNY100,00
                :61:2401070107C50,00NTRFNONREF
                :62F:C240107CNY150,00
                -
                :25:CN003
                :60F:C240107CNY150,00
                :61:2401080108D10,00NTRFNONREF
                :62F:C240108CNY140,00
                -
                """);
        // The first statement gives 100 + 50 = 150. The second restarts from its own :60F: 150 and
        // gives 150 - 10 = 140.
        assertEquals(List.of("150.00", "140.00"), each(run, OverseaDetail::getBalance));
    }

    @Test
    void reversalRefundAndRejectMarksWithTheIntermediateOpeningBalance() throws IOException {
        // A :60M: opening is used like :60F:.
        Run run = process(dir, "MT940_CN_0106.txt", """
                :25:CN002
                :60M:C240105CNY100,00
                :61:240106RC20,00NTRFNONREF
                :61:240106RD30,00NTRFNONREF
                :61:240106D40,00NTRFNONREF
                :86:/BENM/GAMMA LTD
                /RJCT/AC01
                /REMI/INV9
                :62F:C240106CNY150,00
                -
                """);
        // All three lines come out CREDIT. RC is a negative credit; RD and a debit marked /RJCT/
        // become positive credits.
        assertEquals(List.of("CREDIT", "CREDIT", "CREDIT"), each(run, OverseaDetail::getCordFlag));
        assertEquals(List.of("-20.00", "30.00", "40.00"), each(run, OverseaDetail::getTxAmt));
        // Trace: 100 - 20 = 80, 80 + 30 = 110, 110 + 40 = 150, which equals :62F:.
        assertEquals(List.of("80.00", "110.00", "150.00"), each(run, OverseaDetail::getBalance));
        assertEquals("refund", run.details().get(1).getDetailType());
        assertEquals("GAMMA LTD", run.details().get(2).getBenefitAccName());
        // The /REMI/ text and the /RJCT/ code are joined by a full-width comma.
        assertEquals("INV9，AC01", run.details().get(2).getExplanation());
        // There is no :64: line, so available is null; last-day 100.00 comes from :60M:.
        assertEquals(List.of("CN002 CNY 150.00/null/100.00 2024-01-06T00:00"), balances(run));
    }

    @Test
    void referencesLinkBatchesChargesBankReferencesAndCheques() throws IOException {
        stored("akd00000011", "bt000002", "10.00");
        stored("akd00000012", "bt000002", "20.00");
        PaymentInfo batched = stored("akd00000013", "bt000003", "30.00");
        // Opening 1000, then debits 10, 20, 1.50, 30, 40 and 50.
        Run run = process(dir, "MT940_CN_0107.txt", """
                :25:CN003
                :60F:C240106CNY1000,00
                :61:240107D10,00NTRFakd00000011
                :61:240107D20,00NTRFakd00000012
                :61:240107D1,50NCHGbt000002
                :61:240107D30,00NTRFbt000003//B7
                :61:240107D40,00NTRFpkd00000001//BANKREF9
                :61:240107D50,00NCHK123456//B9
                CHQ778899
                :62F:C240107CNY848,50
                -
                """);
        // A batch fee goes to the first detail of a payment in that batch only.
        assertEquals(List.of("1,50", ""), each(run, OverseaDetail::getExtField3).subList(0, 2));
        assertEquals("bt000002", run.details().get(0).getPayid());
        // The reference bt000003 is a batch id, so it settles the payment stored in that batch.
        assertEquals(PaymentState.SUCCESS, batched.getPaymentState());
        // The batch reference is kept as the pay id. The unmatched pkd reference falls back to the
        // bank reference after //, and the NCHK line takes the cheque number from its
        // supplementary line.
        assertEquals(List.of("bt000003", "BANKREF9", "CHQ778899"), each(run, OverseaDetail::getPayid).subList(3, 6));
        // 1000 - 10 - 20 - 1.50 - 30 - 40 - 50 = 848.50, the :62F: amount.
        assertEquals("848.50", each(run, OverseaDetail::getBalance).get(5));
    }

    @Test
    void foreignCreditsTakeTheirNameFromOrdpOrTheFirstLine() throws IOException {
        Run run = process(dir, "MT940_SG_0105.txt", """
                :25:SG001
                :60F:C240104USD0,00
                :61:240105C1,00NTRFNONREF
                :86:RECEIPT
                /ORDP/ACME LTD/HK
                :61:240105C2,00NTRFNONREF
                :86:0012ACME TRADING 889
                :61:240105C3,00NTRFNONREF
                :86:NONREF
                :62F:C240105USD6,00
                -
                """);
        // "/ORDP/ACME LTD/HK" gives ACME LTD, the first line "0012ACME TRADING 889" gives ACME
        // TRADING, and NONREF gives an empty name.
        assertEquals(List.of("ACME LTD", "ACME TRADING", ""), each(run, OverseaDetail::getBenefitAccName));
    }

    @Test
    void otherNamesAreSkippedAndABrokenStatementEndsTheFile() throws IOException {
        String good = """
                :25:CN004
                :60F:C240104CNY0,00
                :61:240105C1,00NTRFNONREF
                :62F:C240105CNY1,00
                -
                """;
        Run skipped = process(dir, "stmt_cn_0105.txt", good); // names are matched case-sensitively
        assertTrue(skipped.details().isEmpty() && skipped.balances().isEmpty());

        // The second statement has no 62F: it and every later statement of the file are dropped.
        Run run = process(dir, "STMT_CN_0105.txt", good + ":25:CN005\n:61:240105C2,00NTRFNONREF\n-\n" + good);
        assertEquals(List.of("1.00"), each(run, OverseaDetail::getTxAmt));
        // The statement has no :64:, so available is null; last-day 0.00 comes from :60F:.
        assertEquals(List.of("CN004 CNY 1.00/null/0.00 2024-01-05T00:00"), balances(run));
    }
}
