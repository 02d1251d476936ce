/*
 * Split dimensions of the initialization record, stored as the same lower-case strings
 * PeriodTypeEnum uses.
 */
package kd.pmgt.pmbs.common.enums.projectinitialize;

/**
 * @Description WBS数量拆分维度
 */
public enum SplitDimensionEnum {

    BY_MONTH("month"),
    BY_DAY("day"),
    BY_HOUR("hour");

    private final String value;

    SplitDimensionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
