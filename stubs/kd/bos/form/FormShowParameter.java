/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;

/**
 * What a form is opened with; the view keeps it so that a caller can read it.
 */
public class FormShowParameter {

    private final OpenStyle openStyle = new OpenStyle();
    private String formId;
    private Object pkId;
    private OperationStatus status;
    private Map<?, ?> customParams;

    /**
     * Reads formId, pkId and customParams from the map.
     */
    public static FormShowParameter createFormShowParameter(Map<String, Object> map) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.formId = (String) map.get("formId");
        parameter.pkId = map.get("pkId");
        parameter.customParams = (Map<?, ?>) map.get("customParams");
        return parameter;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Object getPkId() {
        return pkId;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public Map<?, ?> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }
}
