/*
 * Reads the bank's ISO 20022 pain.002 status reports on the pain.001 files this plug-in sends and
 * updates the stored payments they name. Each TxInfAndSts is matched on OrgnlEndToEndId, the
 * detail sequence ID the packers write as EndToEndId: ACSC means success, RJCT failure with its
 * reason, and any other status leaves a payment that is still waiting (SUBMITED) waiting for the
 * bank, and a SUCCESS or FAIL as it is. A group rejection without transaction entries fails the
 * whole batch named by OrgnlMsgId; else a payment-block rejection without transaction entries
 * fails the batch named by OrgnlPmtInfId. Details and balances are never touched; every changed
 * payment is appended to the payment list.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.filter.ElementFilter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

/**
 * Apart from the static logger, the handler keeps only the inherited context.
 */
public class HSBC_CMP_PAY_ACK_XML_Handler extends AbstractBizHandler {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(HSBC_CMP_PAY_ACK_XML_Handler.class);

    /**
     * Names containing ACK and ending .xml, in any letter case.
     */
    @Override
    public boolean isNeedToProcessFile(String fileName) {
        String name = fileName.toUpperCase(Locale.ENGLISH);
        return name.contains("ACK") && name.endsWith(".XML");
    }

    @Override
    public void initContext(EBContext ebContext) {
        context = ebContext;
    }

    /**
     * The host calls this only for files isNeedToProcessFile accepts. A file that cannot be read
     * is logged, and payments changed before the error stay in the list.
     */
    @Override
    public void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        String name = file.getName();
        try {
            Element root = JDomUtils.parseRoot(file);
            // Every element is read in the namespace the root declares (pain.002 of some version).
            Namespace ns = root.getNamespace();
            PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
            List<Element> txList = new ArrayList<Element>();
            root.getDescendants(new ElementFilter("TxInfAndSts", ns)).forEach(txList::add);
            for (Element tx : txList) {
                String seqId = tx.getChildTextTrim("OrgnlEndToEndId", ns);
                PaymentInfo paymentInfo = paymentInfoRepository.findByBankDetailSeqID(seqId);
                if (paymentInfo == null) {
                    logNotFound(name, seqId);
                    continue;
                }
                String status = tx.getChildTextTrim("TxSts", ns);
                if ("ACSC".equals(status)) {
                    String msg = ResManager.loadKDString("交易成功", "HSBC_CMP_PAY_ACK_XML_Handler_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]);
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, msg, status, msg);
                } else if ("RJCT".equals(status)) {
                    String reason = reason(tx, ns);
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, reason, status, reason);
                } else if (paymentInfo.getPaymentState() != PaymentState.SUBMITED) {
                    // A late interim status changes no payment that is no longer waiting.
                    continue;
                } else {
                    // ACTC, ACCP, ACSP, PDNG, RCVD: the bank has not finished with the payment.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, status, status, status);
                }
                payInfoList.add(paymentInfo);
            }
            Element group = root.getChild("CstmrPmtStsRpt", ns).getChild("OrgnlGrpInfAndSts", ns);
            if (txList.isEmpty() && "RJCT".equals(group.getChildTextTrim("GrpSts", ns))) {
                failBatch(name, group, group.getChildTextTrim("OrgnlMsgId", ns), ns, payInfoList);
                return;
            }
            for (Element pmtInf : root.getChild("CstmrPmtStsRpt", ns).getChildren("OrgnlPmtInfAndSts", ns)) {
                if (pmtInf.getChildren("TxInfAndSts", ns).isEmpty() && "RJCT".equals(pmtInf.getChildTextTrim("PmtInfSts", ns))) {
                    failBatch(name, pmtInf, pmtInf.getChildTextTrim("OrgnlPmtInfId", ns), ns, payInfoList);
                }
            }
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("处理付款回执【%1$s】出错：%2$s。", "HSBC_CMP_PAY_ACK_XML_Handler_1", "ebg-aqap-banks-hsbc-cmp", new Object[0]), name, e.getMessage()), e);
        }
    }

    /**
     * Fails every stored payment of the batch with the reason the rejecting element gives.
     */
    private void failBatch(String fileName, Element rejection, String batchId, Namespace ns, List<PaymentInfo> payInfoList) {
        List<PaymentInfo> batch = SpringContextUtil.getBean(PaymentInfoRepository.class).findByBankBatchSeqID(batchId);
        if (CollectionUtil.isEmpty(batch)) {
            logNotFound(fileName, batchId);
            return;
        }
        String reason = reason(rejection, ns);
        EBGBusinessUtils.setPaymentState(batch, PaymentState.FAIL, reason, "RJCT", reason);
        payInfoList.addAll(batch);
    }

    /**
     * The first StsRsnInf as its Rsn/Cd code followed by its AddtlInf lines, space-separated, e.g.
     * "AC01 ACCOUNT CLOSED"; empty when the element has none.
     */
    private String reason(Element parent, Namespace ns) {
        Element rsnInf = parent.getChild("StsRsnInf", ns);
        if (rsnInf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Element rsn = rsnInf.getChild("Rsn", ns);
        if (rsn != null && StringUtils.isNotEmpty(rsn.getChildTextTrim("Cd", ns))) {
            sb.append(rsn.getChildTextTrim("Cd", ns));
        }
        for (Element addtlInf : rsnInf.getChildren("AddtlInf", ns)) {
            sb.append(' ').append(addtlInf.getTextTrim());
        }
        return sb.toString().trim();
    }

    private void logNotFound(String fileName, String id) {
        logger.info(String.format(ResManager.loadKDString("付款回执【%1$s】中的付款【%2$s】未找到，已跳过。", "HSBC_CMP_PAY_ACK_XML_Handler_2", "ebg-aqap-banks-hsbc-cmp", new Object[0]), fileName, id));
    }
}
