/*
 * Stand-in for the host framework's payment states.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    /** Sent to the bank, waiting for its answer. */
    SUBMITED,
    SUCCESS,
    FAIL,
    /** The bank has not answered in time: the outcome is unconfirmed. */
    UNKNOWN
}
