/*
 * One project status code; the tests give it to a status record that stops the kanban opening.
 */
package kd.pmgt.pmbs.common.enums;

/**
 * @Description 项目状态编码
 */
public enum ProjectStatusEnum {

    APPROVAL_FAIL("APPROVAL_FAIL");

    private final String value;

    ProjectStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
