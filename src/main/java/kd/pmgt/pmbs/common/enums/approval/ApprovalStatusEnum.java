/*
 * One approval status; getValue returns the lower-case string stored in approvalstatus.
 */
package kd.pmgt.pmbs.common.enums.approval;

/**
 * @Description 核准状态
 */
public enum ApprovalStatusEnum {

    PASS("pass");

    private final String value;

    ApprovalStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
