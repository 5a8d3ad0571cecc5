/*
 * Stand-in for the host framework's payment store, kept in memory.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoRepository {

    private final List<PaymentInfo> payments = new CopyOnWriteArrayList<>();

    public PaymentInfo findByBankDetailSeqID(String bankDetailSeqID) {
        return payments.stream().filter(p -> bankDetailSeqID.equals(p.getBankDetailSeqID())).findFirst().orElse(null);
    }

    public List<PaymentInfo> findByBankBatchSeqID(String bankBatchSeqID) {
        return payments.stream().filter(p -> bankBatchSeqID.equals(p.getBankBatchSeqID())).collect(Collectors.toList());
    }

    public void save(PaymentInfo paymentInfo) {
        if (!payments.contains(paymentInfo)) {
            payments.add(paymentInfo);
        }
    }
}
