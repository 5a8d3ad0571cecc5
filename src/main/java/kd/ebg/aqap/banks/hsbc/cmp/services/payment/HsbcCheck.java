/*
 * Checks each payment before its batch is packed, so that a payment its packer would throw on
 * fails alone instead of stopping the whole batch midway. It reports, in the packers' own words
 * and resource keys, the first of: a payer account without a BIC where the packer needs one, a
 * payer account without a bank name, and a payee country the country table cannot match. A
 * payment that passes gets no message.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.HSBC_CMP_CommonPacker;
import kd.ebg.aqap.business.payment.atomic.IPayCheck;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class HsbcCheck implements IPayCheck {

    /**
     * The checks run in the order the packers meet the fields: the debtor agent in the payment
     * information block, then the payee in the transaction.
     */
    @Override
    public String check(PaymentInfo paymentInfo) {
        String accNo = paymentInfo.getAccNo();
        // An HSBC_CMP payment with service level NURG (any case) whose account has a "bank_cnap"
        // value is identified by that clearing member ID, so it needs no BIC.
        boolean byCnap = "HSBC_CMP".equals(paymentInfo.getBankVersionID()) && "NURG".equalsIgnoreCase(paymentInfo.getServiceLevel())
                && hasBankCnap(accNo);
        if (!byCnap && StringUtils.isEmpty(BankBusinessConfig.getBicCode(accNo))) {
            return ResManager.loadKDString("付款银行的BIC swift code不能为空，请在[银企账户]页面维护", "HSBC_CMP_CommonPacker_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]);
        }
        if (StringUtils.isEmpty(BankBusinessConfig.getBankName(accNo))) {
            return ResManager.loadKDString("付款银行的名称不能为空，请在[银企账户]页面维护。", "HSBC_CMP_CommonPacker_1", "ebg-aqap-banks-hsbc-cmp", new Object[0]);
        }
        if (ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry()) == null) {
            return String.format(ResManager.loadKDString("收款方国家：%1$s格式不对，或未能从国家代码表中匹配。", "PaymentImpl_11", "ebg-aqap-banks-hsbc-cmp", new Object[0]), paymentInfo.getIncomeCountry());
        }
        return null;
    }

    /**
     * Read as HSBC_CMP_CommonPacker reads it: a first value that is not empty.
     */
    private static boolean hasBankCnap(String accNo) {
        List<String> bankCnap = HSBC_CMP_CommonPacker.getBankCnap(accNo);
        return CollectionUtil.isNotEmpty(bankCnap) && StringUtils.isNotEmpty(bankCnap.get(0));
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
