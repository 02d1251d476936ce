/*
 * Report period types month, day and hour; getValue returns the lower-case string set on
 * periodtype.
 */
package kd.pmgt.pmbs.common.enums.imageProgressreport;

/**
 * @Description 填报期间类型
 */
public enum PeriodTypeEnum {

    MONTH("month"),
    DAY("day"),
    HOUR("hour");

    private final String value;

    PeriodTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
