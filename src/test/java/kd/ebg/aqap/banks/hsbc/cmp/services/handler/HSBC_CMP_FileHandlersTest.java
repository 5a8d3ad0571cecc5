/*
 * Offers downloaded files to the MT942 and payment-acknowledgement handlers as the host does
 * (isNeedToProcessFile, initContext, processFile) and checks what the three lists gain and how the
 * stored payments change.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

/**
 * JUnit makes a new instance for each test, so the three lists start empty every time. Each test
 * saves PaymentInfo rows, writes a file into the temp directory, offers it to both handlers, and
 * then reads the lists and the payment objects it saved.
 */
class HSBC_CMP_FileHandlersTest {

    /** Two bare block-4 messages: a credit on the 15th, then a debit and its charge on the 16th. */
    private static final String MT942 = """
            :20:INTERIM1
            :25:CN0011223344
            :28C:1/1
            :34F:CNY0,
            :13D:2411151200+0800
            :61:2411141114C1000,00NTRFNONREF//HSB001
            :86:RECEIPT
            /ORDP/ACME TRADING LTD
            /REMI/INVOICE 9
            :90C:1CNY1000,00
            -
            :20:INTERIM2
            :25:CN0011223344
            :28C:2/1
            :34F:CNY0,
            :13D:2411161000+0800
            :61:2411141114D500,00NTRFPKD00000001//HSB002
            :86:PAYMENT
            /AC/6222000011112222
            /BENM/SUPPLIER CO
            /REMI/GOODS
            :61:2411141114D5,00NCHGPKD00000001//HSB003
            :90D:2CNY505,00
            -
            """;

    /**
     * Each test gets a fresh directory, so file names can repeat across tests.
     */
    @TempDir
    Path dir;

    /**
     * The handlers append to these three lists: parsed statement lines, payments whose state
     * changed, and balance records.
     */
    private final List<OverseaDetail> details = new ArrayList<>();
    private final List<PaymentInfo> payments = new ArrayList<>();
    private final List<OverseaBalance> balances = new ArrayList<>();

    @Test
    void mt942MessagesBecomeDetailsWithoutBalance() throws IOException {
        // The id is stored in lower case while the MT942 text writes PKD00000001 in upper case;
        // the payment still reaches SUCCESS below.
        PaymentInfo paid = stored("pkd00000001", "B0000001");

        // The name matches only the MT942 handler, so the acknowledgement handler never runs here.
        offerToBoth(write("HSBC_MT942_20241116.txt", MT942));

        // Each :61: line becomes one detail, including the NCHG charge line.
        assertEquals(3, details.size());
        // The day is 15 although the :61: value date is 241114. It comes from the first message's
        // :13D: 2411151200; the debit's 16 comes in the same way from the second message's :13D:.
        assertDetail(details.get(0), "CREDIT", "1000", 15, "ACME TRADING LTD");
        assertEquals("INVOICE 9", details.get(0).getExplanation());
        OverseaDetail debit = details.get(1);
        assertDetail(debit, "DEBIT", "500", 16, "SUPPLIER CO");
        assertEquals("6222000011112222", debit.getBenefitAccNo());
        assertEquals("NCHG", details.get(2).getTransType());
        // MT942 has no :60F:/:62F: balances, so no detail gets a balance and the balances list
        // stays empty.
        for (OverseaDetail detail : details) {
            assertEquals("CN0011223344", detail.getNumber());
            assertEquals("CNY", detail.getCurrency());
            assertEquals(null, detail.getBalance());
        }
        assertEquals(PaymentState.SUCCESS, paid.getPaymentState());
        assertTrue(payments.contains(paid));
        assertTrue(balances.isEmpty());
    }

    @Test
    void acknowledgementSetsEachTransaction() throws IOException {
        // All four payments belong to batch B0000002; settled is marked SUCCESS before the file is
        // read.
        PaymentInfo accepted = stored("akd00000001", "B0000002");
        PaymentInfo rejected = stored("akd00000002", "B0000002");
        PaymentInfo pending = stored("akd00000003", "B0000002");
        PaymentInfo settled = stored("akd00000004", "B0000002");
        settled.setPaymentState(PaymentState.SUCCESS);

        // The handler accepts a mixed-case name with an .XML ending.
        offerToBoth(write("Pay_Ack_0001.XML", ack("B0000002", "<GrpSts>PART</GrpSts>", """
                <OrgnlPmtInfAndSts><OrgnlPmtInfId>B0000002</OrgnlPmtInfId>
                <TxInfAndSts><OrgnlEndToEndId>akd00000001</OrgnlEndToEndId><TxSts>ACSC</TxSts></TxInfAndSts>
                <TxInfAndSts><OrgnlEndToEndId>akd00000002</OrgnlEndToEndId><TxSts>RJCT</TxSts>
                <StsRsnInf><Rsn><Cd>AC04</Cd></Rsn><AddtlInf>ACCOUNT CLOSED</AddtlInf></StsRsnInf></TxInfAndSts>
                <TxInfAndSts><OrgnlEndToEndId>akd00000003</OrgnlEndToEndId><TxSts>ACTC</TxSts></TxInfAndSts>
                <TxInfAndSts><OrgnlEndToEndId>akd00000004</OrgnlEndToEndId><TxSts>ACTC</TxSts></TxInfAndSts>
                <TxInfAndSts><OrgnlEndToEndId>akd00000009</OrgnlEndToEndId><TxSts>ACSC</TxSts></TxInfAndSts>
                </OrgnlPmtInfAndSts>""")));

        // Payments are added in file order. Settled is left out because its state does not change,
        // and akd00000009 has no stored payment, so it adds nothing.
        assertEquals(List.of(accepted, rejected, pending), payments);
        assertEquals(PaymentState.SUCCESS, accepted.getPaymentState());
        assertEquals(PaymentState.FAIL, rejected.getPaymentState());
        // The report message is the reason code, a space, then AddtlInf.
        assertEquals("AC04 ACCOUNT CLOSED", rejected.getReportMsg());
        // ACTC leaves the payment SUBMITED but records "ACTC" as its message.
        assertEquals(PaymentState.SUBMITED, pending.getPaymentState());
        assertEquals("ACTC", pending.getReportMsg());
        // An ACTC line does not move an already successful payment back.
        assertEquals(PaymentState.SUCCESS, settled.getPaymentState());
        assertTrue(details.isEmpty() && balances.isEmpty());
    }

    @Test
    void groupOrPaymentBlockRejectionFailsTheWholeBatch() throws IOException {
        PaymentInfo first = stored("akd00000011", "B0000003");
        PaymentInfo second = stored("akd00000012", "B0000003");
        PaymentInfo otherBatch = stored("akd00000013", "B0000004");

        // The group is rejected and there is no payment block, so the whole batch named by
        // OrgnlMsgId fails.
        offerToBoth(write("PAY_ACK_0002.xml", ack("B0000003",
                "<GrpSts>RJCT</GrpSts><StsRsnInf><Rsn><Cd>FF01</Cd></Rsn><AddtlInf>INVALID FILE</AddtlInf></StsRsnInf>", "")));

        assertEquals(List.of(first, second), payments);
        for (PaymentInfo payment : payments) {
            assertEquals(PaymentState.FAIL, payment.getPaymentState());
            assertEquals("FF01 INVALID FILE", payment.getReportMsg());
        }
        // The batch is chosen by OrgnlMsgId, so B0000004 is untouched.
        assertEquals(PaymentState.SUBMITED, otherBatch.getPaymentState());

        // The group status is only PART, but the payment block's PmtInfSts RJCT fails every
        // payment of B0000004 with that block's reason.
        offerToBoth(write("PAY_ACK_0004.xml", ack("B0000004", "<GrpSts>PART</GrpSts>", """
                <OrgnlPmtInfAndSts><OrgnlPmtInfId>B0000004</OrgnlPmtInfId><PmtInfSts>RJCT</PmtInfSts>
                <StsRsnInf><Rsn><Cd>AM04</Cd></Rsn><AddtlInf>INSUFFICIENT FUNDS</AddtlInf></StsRsnInf></OrgnlPmtInfAndSts>""")));
        assertEquals("FAIL AM04 INSUFFICIENT FUNDS", otherBatch.getPaymentState() + " " + otherBatch.getReportMsg());
    }

    @Test
    void filesNamedForNeitherHandlerAreLeftAlone() throws IOException {
        PaymentInfo payment = stored("pkd00000021", "B0000005");
        String body = "<OrgnlPmtInfAndSts><TxInfAndSts><OrgnlEndToEndId>pkd00000021</OrgnlEndToEndId>"
                + "<TxSts>ACSC</TxSts></TxInfAndSts></OrgnlPmtInfAndSts>";

        // The acknowledgement name ends in .txt, so neither handler takes it.
        offerToBoth(write("PAY_ACK_0003.txt", ack("B0000005", "", body)));
        // An MT940 name is not taken by the MT942 handler, even with MT942 content and a matching
        // reference.
        offerToBoth(write("HSBC_MT940_0003.txt", MT942.replace("PKD00000001", "PKD00000021")));

        assertTrue(details.isEmpty() && payments.isEmpty() && balances.isEmpty());
        assertEquals(PaymentState.SUBMITED, payment.getPaymentState());
    }

    private static void assertDetail(OverseaDetail detail, String flag, String amount, int day, String name) {
        assertEquals(flag, detail.getCordFlag());
        // compareTo ignores scale, so 1000 matches a parsed amount such as 1000.00.
        assertEquals(0, new BigDecimal(amount).compareTo(detail.getTxAmt()));
        assertEquals(LocalDate.of(2024, 11, day), detail.getTxDate());
        assertEquals(name, detail.getBenefitAccName());
    }

    /** The host's part: each registered handler that wants the file gets the context and the lists. */
    private void offerToBoth(File file) {
        // The MT942 handler is offered the file first, then the acknowledgement handler. Each
        // handler decides by file name alone and gets a fresh initContext before its processFile.
        for (AbstractBizHandler handler : List.of(new HSBC_CMP_MT942_Handler(), new HSBC_CMP_PAY_ACK_XML_Handler())) {
            if (handler.isNeedToProcessFile(file.getName())) {
                handler.initContext(HostSetup.context());
                handler.processFile(file, details, payments, balances);
            }
        }
    }

    private static PaymentInfo stored(String detailSeqId, String batchSeqId) {
        // Every payment starts SUBMITED. The tests read the new state off this returned object
        // after processing.
        PaymentInfo payment = new PaymentInfo();
        payment.setBankDetailSeqID(detailSeqId);
        payment.setBankBatchSeqID(batchSeqId);
        payment.setPaymentState(PaymentState.SUBMITED);
        SpringContextUtil.getBean(PaymentInfoRepository.class).save(payment);
        return payment;
    }

    /** A pain.002.001.03 report on batch msgId: group status content, then the payment content. */
    private static String ack(String msgId, String group, String pmtInf) {
        // %1$s fills both the report's own MsgId (prefixed ACK) and OrgnlMsgId. Group content goes
        // after OrgnlMsgNmId inside OrgnlGrpInfAndSts, and payment content follows that element.
        return """
                <?xml version="1.0" encoding="UTF-8"?>
                <Document xmlns="urn:iso:std:iso:20022:tech:xsd:pain.002.001.03"><CstmrPmtStsRpt>
                <GrpHdr><MsgId>ACK%1$s</MsgId><CreDtTm>2024-11-16T10:00:00</CreDtTm></GrpHdr>
                <OrgnlGrpInfAndSts><OrgnlMsgId>%1$s</OrgnlMsgId><OrgnlMsgNmId>pain.001.001.03</OrgnlMsgNmId>
                %2$s</OrgnlGrpInfAndSts>%3$s</CstmrPmtStsRpt></Document>""".formatted(msgId, group, pmtInf);
    }

    private File write(String name, String content) throws IOException {
        // Files.writeString writes UTF-8 and replaces any earlier file of the same name.
        return Files.writeString(dir.resolve(name), content).toFile();
    }
}
