/*
 * Tests the detail query over details stored as the statement handlers store them.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.DetailInfo;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.BankHeader;

import org.junit.jupiter.api.Test;

/**
 * Each test stores OverseaDetail rows directly and then queries DetailImpl through the IDetail
 * interface. Each test sets up its own host context inside its body.
 */
class DetailImplTest {

    /**
     * The transaction date of every stored detail. Queries cover JAN_2 to JAN_2.plusDays(3), so
     * these rows always fall inside the range.
     */
    private static final LocalDate JAN_2 = LocalDate.of(2025, 1, 2);

    private final IDetail service = new DetailImpl();

    private static OverseaDetail detail(String accNo, String version) {
        // Fills only the fields a query selects on: account number, custom id, version, currency
        // and date. Any other field stays null unless the caller sets it.
        OverseaDetail detail = new OverseaDetail();
        detail.setNumber(accNo);
        detail.setCustomId(HostSetup.CUSTOM_ID);
        detail.setPayBankVersion(version);
        detail.setCurrency("USD");
        detail.setTxDate(JAN_2);
        return detail;
    }

    private static void save(OverseaDetail detail) {
        SpringContextUtil.getBean(OverseaDetailRepository.class).save(detail);
    }

    private List<DetailInfo> query(String version, String accNo, String currency) {
        // The request's currency is the argument under test, and the second currency is fixed at
        // USD.
        return service.detail(new BankDetailRequest(new BankHeader(version, HostSetup.CUSTOM_ID), new BankAcnt(accNo),
                currency, "USD", JAN_2, JAN_2.plusDays(3))).getDetails();
    }

    @Test
    void answersAStoredDetailWithItsFieldsAndARepeatedTransactionOnce() {
        HostSetup.context();
        // An interim report's line, then the statement repeating it.
        for (int i = 0; i < 2; i++) {
            // Two identical rows with the same bank reference BREF1 and pay id are saved. The
            // assertion below expects only one to come back.
            save(paid());
        }

        List<DetailInfo> details = query("HSBC_CMP", "ACC1", "USD");

        assertEquals(1, details.size());
        DetailInfo info = details.get(0);
        // The order pairs each stored field with its DetailInfo getter: txAmt to amount, cordFlag
        // to cdFlag, the benefit fields to the opp fields, bankOrderid to bankDetailNo, payid to
        // payId, and extField3 to the fee, kept as the string "1.20".
        assertEquals(Arrays.asList("ACC1", "USD", JAN_2, new BigDecimal("12.50"), "DEBIT", new BigDecimal("87.50"), "998877",
                        "PAYEE INC", "SAMPLE BANK", "INVOICE 7", "GOODS", "BREF1", "b0000001", "NTRF", "REFUND", "1.20"),
                Arrays.asList(info.getAccNo(), info.getCurrency(), info.getTransDate(), info.getAmount(), info.getCdFlag(),
                        info.getBalance(), info.getOppAccNo(), info.getOppAccName(), info.getOppBankName(),
                        info.getExplanation(), info.getUseDesc(), info.getBankDetailNo(), info.getPayId(),
                        info.getTransType(), info.getDetailType(), info.getFee()));
    }

    private static OverseaDetail paid() {
        OverseaDetail stored = detail("ACC1", "HSBC_CMP");
        stored.setTxAmt(new BigDecimal("12.50"));
        stored.setCordFlag("DEBIT");
        stored.setBalance(new BigDecimal("87.50"));
        stored.setBenefitAccNo("998877");
        stored.setBenefitAccName("PAYEE INC");
        stored.setBenefitBankName("SAMPLE BANK");
        stored.setExplanation("INVOICE 7");
        stored.setUseDesc("GOODS");
        stored.setBankOrderid("BREF1");
        stored.setPayid("b0000001");
        stored.setTransType("NTRF");
        stored.setDetailType("REFUND");
        stored.setExtField3("1.20");
        return stored;
    }

    @Test
    void hsbchkCmpReadsTheAccountMappedForTheCurrency() {
        // The stored rows below carry HSBCHK_CMP, so the context is given the same version.
        HostSetup.context().setBankVersionID("HSBCHK_CMP");
        MappingAcctService.getInstance().addMapping("ACC1", "USD", "ACC1-USD");
        save(detail("ACC1-USD", "HSBCHK_CMP"));
        // Two rows are saved: one under the mapped number and one under the plain account number.
        save(detail("ACC1", "HSBCHK_CMP"));

        // The query names ACC1 and currency "840", and the mapping is keyed on USD.
        List<DetailInfo> details = query("HSBCHK_CMP", "ACC1", "840");

        assertEquals(1, details.size());
        // Only the row under the mapped number is answered, and its account number is reported as
        // stored (ACC1-USD), not as requested.
        assertEquals("ACC1-USD", details.get(0).getAccNo());
    }
}
