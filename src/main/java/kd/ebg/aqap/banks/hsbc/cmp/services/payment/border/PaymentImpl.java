/*
 * Packs the cross-border payments of a mainland-China account, the ones PretreatmentImpl sends
 * here. Their file is the PP pain.001 of oversea.pp.PaymentImpl, whose packing this class inherits
 * unchanged: that file already carries each payment's transaction remarks as its regulatory
 * reporting (RgltryRptg/Dtls/Inf, cut to 35 characters), which the bank needs for a payment
 * leaving the mainland. Batch size, query class and file name are the PP ones too.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.border;

/**
 * 境内账户跨境付款
 */
public class PaymentImpl extends kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.pp.PaymentImpl {
}
