/*
 * Stand-in for the host framework's detail response.
 */
package kd.ebg.aqap.business.detail.bank;

import java.util.List;

public class EBBankDetailResponse {

    private final List<DetailInfo> details;

    public EBBankDetailResponse(List<DetailInfo> details) {
        this.details = details;
    }

    public List<DetailInfo> getDetails() {
        return details;
    }
}
