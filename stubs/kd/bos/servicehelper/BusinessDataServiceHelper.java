/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Loads records kept in memory per entity name (the host keeps them in its database). The selected
 * properties are not narrowed: a loaded record has all its values.
 */
public class BusinessDataServiceHelper {

    /**
     * Saved records by entity name; SaveServiceHelper and DeleteServiceHelper write here.
     */
    public static final Map<String, List<DynamicObject>> RECORDS = new HashMap<>();

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null);
    }

    /**
     * @param orderBy "field" or "field desc", or null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> found = RECORDS.getOrDefault(entityName, Collections.emptyList()).stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.match(record)));
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(record -> (Comparable) record.get(order[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found = found.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return found.toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject[] found = load(entityName, selectProperties, filters);
        return found.length > 0 ? found[0] : null;
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(entityName, selectProperties, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return loadSingle(pk, entityName, "");
    }

    public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
        return loadSingle(pk, type.getName());
    }
}
