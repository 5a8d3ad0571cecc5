/*
 * BAI2 statement intake, through HSBC_CMP_MT940_Handler.processFile as the host calls it:
 * details, running balances, balance records and payment write-back by BAI2FileParser.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.utils;

import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.balances;
import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.each;
import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.process;
import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.Fixtures.Run;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BAI2FileParserTest {

    @TempDir
    Path dir;

    private static List<PaymentState> states(PaymentInfo... payments) {
        return Arrays.stream(payments).map(PaymentInfo::getPaymentState).toList();
    }

    @Test
    void bai2FileGivesDetailsBalancesAndBatchSuccess() throws IOException {
        PaymentInfo first = stored("akd00000021", "bt000021", "400.00");
        PaymentInfo second = stored("akd00000022", "bt000021", "250.00");
        // Amounts are in minor units: USD values get two decimals (50000 → 500.00), JPY values
        // stay whole (500 → 500).
        Run run = process(dir, "HSBC_BAI2_0105.txt", """
                01,HSBC,CUST01,240105,0800,1,,,2/
                02,CUST01,HSBC,1,240105,0800,,2/
                03,111222333,USD,010,100000,,,015,85000,,,045,84000,,/
                16,175,50000,0,BR1,NONREF,/
                88,/ORDP/ACME LTD/REMI/INV 1/
                16,475,65000,0,BR2,BT000021,/
                88,/BENM/BETA CO/AC/998877/
                49,385000,4/
                03,555,JPY,010,1000,,,015,1500,,,045,1400,,/
                16,195,500,0,BR3,NONREF,/
                49,3500,3/
                98,388500,2,9/
                99,388500,1,11/
                """);
        // Type codes 175 and 195 are credits, 475 a debit.
        assertEquals(List.of("CREDIT", "DEBIT", "CREDIT"), each(run, OverseaDetail::getCordFlag));
        assertEquals(List.of("500.00", "650.00", "500"), each(run, OverseaDetail::getTxAmt));
        // Each balance runs from the account's 010 figure: 1000.00 + 500.00 = 1500.00, then
        // 1500.00 − 650.00 = 850.00; for JPY, 1000 + 500 = 1500.
        assertEquals(List.of("1500.00", "850.00", "1500"), each(run, OverseaDetail::getBalance));
        // The 88 record gives the counterparty: ORDP names the payer of a credit, with REMI as its
        // explanation, and BENM the payee of a debit, with AC as its account; without an 88 the
        // name is empty.
        assertEquals(List.of("ACME LTD", "BETA CO", ""), each(run, OverseaDetail::getBenefitAccName));
        assertEquals(List.of("INV 1", "998877"),
                List.of(run.details().get(0).getExplanation(), run.details().get(1).getBenefitAccNo()));
        // The debit's reference BT000021 matches batch bt000021 despite case, and its 650.00
        // equals 400.00 + 250.00, so both payments turn SUCCESS.
        assertEquals("bt000021", run.details().get(1).getPayid());
        assertEquals(List.of(PaymentState.SUCCESS, PaymentState.SUCCESS), states(first, second));
        assertEquals(List.of(first, second), run.pays());

        // Figures follow type codes 015, 045 and 010 in that order (85000, 84000, 100000 →
        // 850.00/840.00/1000.00), dated by the 02 record.
        assertEquals(List.of("111222333 USD 850.00/840.00/1000.00 2024-01-05T00:00",
                "555 JPY 1500/1400/1000 2024-01-05T00:00"), balances(run));
    }

    @Test
    void writeBackMatchesReferencesAndOnlyWholeDebitedBatches() throws IOException {
        // Reference AKD00000031 matches single's own detail sequence ID despite case and 100.00
        // equals its amount, so it turns SUCCESS and the detail's payid is its batch ID.
        PaymentInfo single = stored("akd00000031", "bt000031", "100.00");
        stored("pkd00000032", "bt000032", "200.00");
        PaymentInfo partA = stored("akd00000033", "bt000033", "100.00");
        PaymentInfo partB = stored("akd00000034", "bt000033", "200.00");
        PaymentInfo credited = stored("akd00000035", "bt000035", "300.00");
        Run run = process(dir, "HSBC_BAI2_0106.txt", """
                02,CUST01,HSBC,1,240106,0800,,2/
                03,777,USD,010,0,/
                16,475,10000,0,BR1,AKD00000031,/
                16,475,20000,0,BR2,pkd00000032,/
                16,475,99900,0,BR3,bt000033,/
                16,175,30000,0,BR4,bt000035,/
                49,0,6/
                """);
        // For pkd00000032 the payid is expected to be the bank reference BR2; batch bt000033
        // totals 300.00, not the debited 999.00, and bt000035 matches 300.00 but is credited, so
        // neither changes.
        assertEquals(List.of("bt000031", "BR2", "", ""), each(run, OverseaDetail::getPayid));
        assertEquals(List.of(PaymentState.SUCCESS, PaymentState.SUBMITED, PaymentState.SUBMITED,
                PaymentState.SUBMITED), states(single, partA, partB, credited));
        assertEquals(2, run.pays().size());
    }

    @Test
    void fundsTypesTypeCodesAndAccountsClosedWithout49() throws IOException {
        // The bank reference follows the funds type: right after 0, after the three amounts of S,
        // after the count and its day–amount pairs of D, after the date and time of V.
        Run run = process(dir, "HSBC_BAI2_0107.txt", """
                02,CUST01,HSBC,1,240107,0800,,2/
                03,888,USD,010,10000,/
                16,175,1000,S,100,200,300,BRS,CRS,/
                16,475,2000,D,2,0,500,1,1500,BRD,CRD,/
                16,890,300,0,BRU,,/
                16,ABC,400,0,BRX,,/
                03,999,EUR,015,500,/
                16,175,100,0,BRE,,/
                16,175,200,V,240107,0900,BRV,CRV,/
                """);
        // The detail with type code ABC is dropped, leaving five of six, while 890 still counts as
        // a credit.
        assertEquals(List.of("BRS", "BRD", "BRU", "BRE", "BRV"), each(run, OverseaDetail::getBankOrderid));
        // extField1 is the customer reference in lower case, empty where none is given.
        assertEquals(List.of("crs", "crd", "", "", "crv"), each(run, OverseaDetail::getExtField1));
        assertEquals(List.of("CREDIT", "DEBIT", "CREDIT", "CREDIT", "CREDIT"), each(run, OverseaDetail::getCordFlag));
        // Account 888 runs from 100.00: +10.00, −20.00, +3.00; account 999 has no 010 figure, so
        // its details get no balance.
        assertEquals(List.of("110.00", "90.00", "93.00", "", ""), each(run, OverseaDetail::getBalance));
        // A type code absent from the 03 record shows as null, and both accounts are reported
        // though no 49 record closes either.
        assertEquals(List.of("888 USD null/null/100.00 2024-01-07T00:00", "999 EUR 5.00/null/null 2024-01-07T00:00"),
                balances(run));
    }
}
