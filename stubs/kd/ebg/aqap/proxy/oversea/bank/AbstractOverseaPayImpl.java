/*
 * Stand-in for the host framework's base of a file-based pay implementation: the packed batch is
 * uploaded to the bank under getPayFileName.
 */
package kd.ebg.aqap.proxy.oversea.bank;

import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;

public abstract class AbstractOverseaPayImpl implements IPay {

    public abstract String getPayFileName(BankPayRequest bankPayRequest);
}
