/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    public static ListShowParameter createShowListForm(String billFormId, boolean isLookUp, int f7Style, boolean multi) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        parameter.setF7Style(f7Style);
        return parameter;
    }
}
