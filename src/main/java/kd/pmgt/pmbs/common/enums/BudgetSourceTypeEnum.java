/*
 * Budget source types; getValue returns the stored string, the same as the constant name.
 */
package kd.pmgt.pmbs.common.enums;

/**
 * @Description 预算来源类型
 */
public enum BudgetSourceTypeEnum {

    IN("IN"),
    OUT("OUT");

    private final String value;

    BudgetSourceTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
