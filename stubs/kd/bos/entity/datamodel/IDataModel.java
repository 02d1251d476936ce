/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.entity.datamodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;

/**
 * The model of one form, made from the form's metadata (form/FORMID.properties): header fields
 * sit on the data entity, entry fields on the rows of their entry, sub-entries under the rows of
 * their parent entry. It works on the data itself, so there is no cache to update.
 */
public class IDataModel {

    private final DynamicObject dataEntity;
    private final Map<String, String> entryOfField = new HashMap<>();
    private final Map<String, String> parentOfEntry = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();

    public IDataModel(String formId) {
        dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(formId));
        Properties metadata = new Properties();
        try (InputStream in = IDataModel.class.getResourceAsStream("/form/" + formId + ".properties")) {
            metadata.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String key : metadata.stringPropertyNames()) {
            String[] path = key.split("\\.");
            String value = metadata.getProperty(key);
            if ("checkbox".equals(path[0])) {
                dataEntity.set(path[1], Boolean.valueOf(value));
            } else {
                // entry.ENTRY or entry.PARENT.ENTRY lists the fields of that entry
                String entry = path[path.length - 1];
                if (path.length > 2) {
                    parentOfEntry.put(entry, path[1]);
                }
                for (String field : value.split(",")) {
                    entryOfField.put(field.trim(), entry);
                }
            }
        }
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    /**
     * An entry field is read from its entry's current row.
     */
    public Object getValue(String name) {
        return getValue(name, getEntryCurrentRowIndex(entryOfField.get(name)));
    }

    public Object getValue(String name, int row) {
        DynamicObject owner = owner(name, row, parentRow(name));
        return owner == null ? null : owner.get(name);
    }

    public void setValue(String name, Object value) {
        setValue(name, value, getEntryCurrentRowIndex(entryOfField.get(name)));
    }

    public void setValue(String name, Object value, int row) {
        setValue(name, value, row, parentRow(name));
    }

    /**
     * No change event is raised here, unlike the host, where setting a value runs the form's
     * property-changed handlers.
     */
    public void setValue(String name, Object value, int row, int parentRow) {
        owner(name, row, parentRow).set(name, value);
    }

    /**
     * A sub-entry is read under its parent entry's current row.
     */
    public DynamicObjectCollection getEntryEntity(String entry) {
        return getEntryEntity(entry, getEntryCurrentRowIndex(parentOfEntry.get(entry)));
    }

    public DynamicObject getEntryRowEntity(String entry, int row) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    public int getEntryCurrentRowIndex(String entry) {
        return currentRows.getOrDefault(entry, 0);
    }

    public void setEntryCurrentRowIndex(String entry, int row) {
        currentRows.put(entry, row);
    }

    public int createNewEntryRow(String entry) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        rows.addNew();
        return rows.size() - 1;
    }

    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }

    public void deleteEntryRows(String entry, int[] rows) {
        DynamicObjectCollection entryRows = getEntryEntity(entry);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entryRows.remove(sorted[i]);
        }
    }

    public void updateEntryCache(DynamicObjectCollection rows) {
    }

    /**
     * beginInit and endInit do nothing here. On the host they bracket an initialization during
     * which setting values raises no change events.
     */
    public void beginInit() {
    }

    public void endInit() {
    }

    private DynamicObjectCollection getEntryEntity(String entry, int parentRow) {
        String parent = parentOfEntry.get(entry);
        DynamicObject owner = parent == null ? dataEntity : getEntryRowEntity(parent, parentRow);
        return owner.getDynamicObjectCollection(entry);
    }

    private int parentRow(String name) {
        return getEntryCurrentRowIndex(parentOfEntry.get(entryOfField.get(name)));
    }

    private DynamicObject owner(String name, int row, int parentRow) {
        String entry = entryOfField.get(name);
        if (entry == null) {
            return dataEntity;
        }
        DynamicObjectCollection rows = getEntryEntity(entry, parentRow);
        return row < rows.size() ? rows.get(row) : null;
    }
}
