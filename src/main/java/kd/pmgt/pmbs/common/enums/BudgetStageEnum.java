/*
 * One budget stage code; getValue returns the number the tests give a budget stage.
 */
package kd.pmgt.pmbs.common.enums;

/**
 * @Description 预算阶段编码
 */
public enum BudgetStageEnum {

    PREINSTALL_2("PREINSTALL_2");

    private final String value;

    BudgetStageEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
