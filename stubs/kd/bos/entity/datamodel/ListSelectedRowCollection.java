/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
