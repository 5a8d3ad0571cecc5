/*
 * Stand-in for the host framework's base of a downloaded-file handler. The host offers every file
 * to each registered handler; where isNeedToProcessFile says yes it calls initContext and then
 * processFile, and stores what the three lists gain.
 */
package kd.ebg.aqap.common.framework.handler;

import java.io.File;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.context.EBContext;

public abstract class AbstractBizHandler {

    protected EBContext context;

    public abstract boolean isNeedToProcessFile(String fileName);

    public abstract void initContext(EBContext ebContext);

    public abstract void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList);
}
