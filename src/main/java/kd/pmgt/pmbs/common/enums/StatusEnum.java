/*
 * Bill status with one code, CHECKED, stored as the letter C.
 */
package kd.pmgt.pmbs.common.enums;

/**
 * @Description 单据状态
 */
public enum StatusEnum {

    CHECKED("C");

    private final String value;

    StatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
