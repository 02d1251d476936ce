/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

/**
 * A card entry control: it keeps the visibility of each row's fields and the selected rows; the
 * last row selected becomes the entry's current row.
 */
public class CardEntry extends Control {

    private final IDataModel model;
    private final Map<String, Boolean> childVisible = new HashMap<>();
    private final TreeSet<Integer> selectRows = new TreeSet<>();

    public CardEntry(String key, IDataModel model) {
        super(key);
        this.model = model;
    }

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String key : keys) {
            childVisible.put(row + "." + key, visible);
        }
    }

    public Boolean getChildVisible(int row, String key) {
        return childVisible.get(row + "." + key);
    }

    public void selectRows(int row, boolean clearOthers) {
        if (clearOthers) {
            selectRows.clear();
        }
        selectRows.add(row);
        model.setEntryCurrentRowIndex(getKey(), row);
    }

    public int[] getSelectRows() {
        return selectRows.stream().mapToInt(Integer::intValue).toArray();
    }
}
