/*
 * Four conclusion codes stored as lower-case strings; the tests compare them with proresult,
 * prolabel and approvalresult.
 */
package kd.pmgt.pmbs.common.enums;

/**
 * @Description 立项结论
 */
public enum ConclusionEnum {

    PASS_S("pass"),
    FAILED_S("failed"),
    REPORT_S("report"),
    APPROVAL_S("approval");

    private final String value;

    ConclusionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
