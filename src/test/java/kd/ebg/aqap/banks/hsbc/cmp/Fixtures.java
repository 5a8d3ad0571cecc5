/*
 * Shared test fixtures: payments kept in the host's store, a statement file run through the
 * handler as the host runs it, and an amount check that ignores scale.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kd.ebg.aqap.banks.hsbc.cmp.services.handler.HSBC_CMP_MT940_Handler;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

public final class Fixtures {

    private Fixtures() {
    }

    /** The three lists a statement file is appended to. */
    public record Run(List<OverseaDetail> details, List<PaymentInfo> pays, List<OverseaBalance> balances) {
    }

    /** A submitted payment saved in the host's payment store. */
    public static PaymentInfo stored(String detailId, String batchId, String actualAmount) {
        PaymentInfo payment = new PaymentInfo();
        payment.setBankDetailSeqID(detailId);
        payment.setBankBatchSeqID(batchId);
        payment.setActualAmount(new BigDecimal(actualAmount));
        payment.setPaymentState(PaymentState.SUBMITED);
        SpringContextUtil.getBean(PaymentInfoRepository.class).save(payment);
        return payment;
    }

    /** Writes the file into dir and runs it through a fresh handler in the host's order. */
    public static Run process(Path dir, String name, String content) throws IOException {
        Run run = new Run(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        HSBC_CMP_MT940_Handler handler = new HSBC_CMP_MT940_Handler();
        handler.initContext(HostSetup.context());
        handler.processFile(Files.writeString(dir.resolve(name), content).toFile(), run.details(), run.pays(),
                run.balances());
        return run;
    }

    /** One field of every detail, as text ("" for null). */
    public static List<String> each(Run run, Function<OverseaDetail, Object> field) {
        return run.details().stream().map(d -> Objects.toString(field.apply(d), "")).toList();
    }

    /** Each balance record as "number currency current/available/last-day date". */
    public static List<String> balances(Run run) {
        return run.balances().stream().map(b -> b.getNumber() + " " + b.getCurrency() + " " + b.getCurrentBalance()
                + "/" + b.getAvailableBalance() + "/" + b.getLastDayBalance() + " " + b.getBalanceDate()).toList();
    }
}
