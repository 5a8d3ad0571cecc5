/*
 * Turns HSBC SWIFT MT942 interim transaction reports into transaction details and payment status
 * updates. Each tag 61 with its tag 86 is read by the MT940 handler's code, so details, payids,
 * payment states, counterparty names and charges come out as for MT940. The transaction date is
 * the message's 13D date. MT942 carries no 60F/62F, so no balance record and no running balance
 * are produced.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.handler;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.aqap.proxy.swift.model.field.Field13D;
import kd.ebg.aqap.proxy.swift.model.field.Field25;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * initContext is inherited from the MT940 handler; the balance list is never touched.
 */
public class HSBC_CMP_MT942_Handler extends HSBC_CMP_MT940_Handler {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(HSBC_CMP_MT942_Handler.class);

    /**
     * Case-sensitive, like the MT940 rule.
     */
    @Override
    public boolean isNeedToProcessFile(String fileName) {
        return fileName.contains("MT942");
    }

    /**
     * A rejected file leaves the lists untouched. An error in one message is logged and skips the
     * remaining messages of the file; details added before it stay in the list.
     */
    @Override
    public void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        String name = file.getName();
        if (!isNeedToProcessFile(name)) {
            return;
        }
        try {
            for (SwiftTextBlock block : super.readFileContentAsString(file)) {
                parseInterimDetails(block, name, detailInfoList, payInfoList);
            }
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("处理日间交易明细报告【%1$s】出错：%2$s。","HSBC_CMP_MT942_Handler_0","ebg-aqap-banks-hsbc-cmp",new Object[0]), name, e.getMessage()), e);
        }
    }

    /**
     * The account comes from tag 25 and the currency from the first three characters of the
     * floor limit 34F (currency first, by the SWIFT format). The 13D date, in the JVM default
     * zone, becomes the transaction date of every detail of the message.
     */
    private void parseInterimDetails(SwiftTextBlock swiftTextBlock, String fileName, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList) {
        String acntNumber = new Field25(swiftTextBlock.getTagValue("25")).getComponent1();
        String currency = swiftTextBlock.getTagValue("34F").substring(0, 3);
        LocalDate date = new Field13D(swiftTextBlock.getTagValue("13D")).getComponent1AsCalendar().getTime().toInstant()
                .atZone(ZoneId.systemDefault()).toLocalDate();
        Map<String, String> map = new HashMap<String, String>();
        Map<List<PaymentInfo>, String> gatherMap = new HashMap<List<PaymentInfo>, String>();
        parse61To86Tags(swiftTextBlock, acntNumber, currency, fileName, detailInfoList, payInfoList, map, gatherMap, date);
        // Fees are attached once every 61 of the message is in the list; empty maps change nothing.
        dealCharge(detailInfoList, map);
        dealChargeGather(detailInfoList, gatherMap);
    }
}
