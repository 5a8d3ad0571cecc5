/*
 * Tests the batch and detail sequence ID creators: the form and uniqueness of their IDs, and that
 * a statement quoting them links back to the payments.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.ebg.aqap.banks.hsbc.cmp.services.handler.HSBC_CMP_MT940_Handler;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HSBC_CMP_SeqIdCreatorTest {

    private final IBankBatchSeqIDCreator batchCreator = new HSBC_CMP_BankBatchSeqIdCreator();
    private final IBankDetailSeqIDCreator detailCreator = new HSBC_CMP_BankDetailSeqIdCreator();

    @Test
    void idsAreNewLowerCaseAndPrefixedByServiceLevel() {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            String batchId = batchCreator.getBankBatchSeqID(new ArrayList<>());
            String priorityId = detailCreator.getBankDetailSeqID(Payments.payment("ACC1", "urgp", "1"));
            String otherId = detailCreator.getBankDetailSeqID(Payments.payment("ACC1", "NURG", "1"));
            assertTrue(batchId.matches("[0-9a-z]{8}"), batchId);
            assertTrue(priorityId.matches("pkd[0-9a-z]{8}"), priorityId);
            assertTrue(otherId.matches("akd[0-9a-z]{8}"), otherId);
            // No two IDs share their 8 characters, whichever creator made them.
            assertTrue(seen.add(batchId) && seen.add(priorityId.substring(3)) && seen.add(otherId.substring(3)));
        }
    }

    @Test
    void statementQuotingTheIdsLinksThePayments(@TempDir Path dir) throws Exception {
        String batchId = batchCreator.getBankBatchSeqID(new ArrayList<>());
        PaymentInfo priority = Payments.payment("ACC1", "URGP", "100");
        PaymentInfo other = Payments.payment("ACC1", "NURG", "200");
        PaymentInfoRepository repository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        for (PaymentInfo payment : List.of(priority, other)) {
            payment.setBankBatchSeqID(batchId);
            payment.setBankDetailSeqID(detailCreator.getBankDetailSeqID(payment));
            repository.save(payment);
        }
        // The bank may quote a reference in upper case; the handlers lower-case it.
        File file = dir.resolve("HSBC_BAI2.txt").toFile();
        Files.writeString(file.toPath(), String.join("\n", "01,HSBC,CUST01,250102,0800,1,,,2/",
                "02,CUST01,HSBC,1,250102,,USD,2/", "03,ACC1,USD,010,100000/",
                "16,475,10000,0,BREF1," + priority.getBankDetailSeqID().toUpperCase(Locale.ENGLISH) + "/",
                "16,475,20000,0,BREF2," + other.getBankDetailSeqID() + "/",
                "16,475,30000,0,BREF3," + batchId.toUpperCase(Locale.ENGLISH) + "/", "49,0,4/", "98,0,1/", "99,0,1/"));
        HSBC_CMP_MT940_Handler handler = new HSBC_CMP_MT940_Handler();
        handler.initContext(HostSetup.context());
        List<OverseaDetail> details = new ArrayList<>();
        List<PaymentInfo> paid = new ArrayList<>();
        handler.processFile(file, details, paid, new ArrayList<>());

        // pkd links to the bank reference, akd to the batch, and the batch ID to the batch.
        assertEquals(List.of("BREF1", batchId, batchId), details.stream().map(OverseaDetail::getPayid).toList());
        assertEquals(List.of(priority, other, priority, other), paid);
    }
}
