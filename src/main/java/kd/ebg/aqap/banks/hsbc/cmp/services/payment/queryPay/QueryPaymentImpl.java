/*
 * Answers payment-state queries for this file-based bank. Nothing is sent to the bank: a
 * payment's state is the one the statement and acknowledgement handlers stored, read back from
 * PaymentInfoRepository by detail sequence ID. A payment still waiting for the bank past the
 * configured pay-state timeout is set to the unconfirmed state.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.queryPay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;

public class QueryPaymentImpl implements IQueryPay {

    @Override
    public void query(BankPayRequest request) {
        PaymentInfoRepository repository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        for (PaymentInfo paymentInfo : request.getPaymentInfos()) {
            PaymentInfo stored = repository.findByBankDetailSeqID(paymentInfo.getBankDetailSeqID());
            if (stored != null) {
                EBGBusinessUtils.setPaymentState(paymentInfo, stored.getPaymentState(), stored.getReportMsg(),
                        stored.getBankStatus(), stored.getBankMsg());
            }
            // Only a payment still waiting for the bank can time out; a final state stays.
            if (PaymentState.SUBMITED == paymentInfo.getPaymentState()
                    && BankBusinessConfig.isPayStateTimeout(paymentInfo.getSubmitSuccessTime())) {
                String msg = ResManager.loadKDString("付款提交超过配置的时间未得到银行响应，交易未确认。", "QueryPaymentImpl_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]);
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, msg, "PAY_STATE_TIMEOUT", msg);
            }
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
