/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * A condition "=" or "in" on a property path, with conditions joined by or. A dotted path goes
 * through references and entry rows (any row may match); a reference is compared by its primary
 * key, and values by their text, so that a Long key matches the same key given as a String.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter or(String property, String cp, Object value) {
        ors.add(new QFilter(property, cp, value));
        return this;
    }

    public boolean match(DynamicObject record) {
        return matchPath(record, property.split("\\."), 0) || ors.stream().anyMatch(or -> or.match(record));
    }

    private boolean matchPath(Object current, String[] path, int i) {
        if (current instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) current).stream().anyMatch(row -> matchPath(row, path, i));
        }
        if (i == path.length) {
            return compare(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
        }
        return current instanceof DynamicObject && matchPath(((DynamicObject) current).get(path[i]), path, i + 1);
    }

    private boolean compare(Object actual) {
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(one -> same(actual, one));
        }
        return same(actual, value);
    }

    private static boolean same(Object one, Object other) {
        return one == null ? other == null : other != null && one.toString().equals(other.toString());
    }
}
