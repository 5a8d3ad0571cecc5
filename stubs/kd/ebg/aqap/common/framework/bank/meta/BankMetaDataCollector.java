/*
 * Stand-in for the host framework's contract of a connector's declaration: the host loads this
 * class, runs baseConfigInit and metaDataInit, and then reads the lists and settings below.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import java.util.List;

import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public interface BankMetaDataCollector {

    void baseConfigInit();

    void metaDataInit();

    List<BankLoginConfig> getBankLoginExtraConfig();

    List<BankLoginConfig> getPgpConfigSupplement();

    List<Class<? extends IBankService>> getBizImplClasses();

    List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    BankPropertyConfig getPropertyConfig();

    boolean isDetailSupportMultiCurrency();

    List<Class<? extends AbstractBizHandler>> getOverseaHandlerClasses();

    boolean isNeedDeleteSftpFile();
}
