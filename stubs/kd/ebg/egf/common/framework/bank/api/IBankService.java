/*
 * Stand-in for the host framework's service contract: every class a connector lists in
 * getBizImplClasses names itself through these three.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
