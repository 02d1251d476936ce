/*
 * Builds records of a named entity from name and value pairs and saves them through
 * SaveServiceHelper, and clear empties BusinessDataServiceHelper.RECORDS between tests.
 */
package kd.pmgt.pmfs.business.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Makes and saves the records the tests play the host with.
 */
final class TestRecords {

    static void clear() {
        BusinessDataServiceHelper.RECORDS.clear();
    }

    /**
     * @param nameValues field names each followed by its value
     */
    static DynamicObject record(String entityName, Object... nameValues) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
        // Reads the arguments two at a time. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name, and a name that is not a String throws ClassCastException.
        for (int i = 0; i < nameValues.length; i += 2) {
            record.set((String) nameValues[i], nameValues[i + 1]);
        }
        return record;
    }

    static DynamicObject save(String entityName, Object... nameValues) {
        return save(record(entityName, nameValues));
    }

    static DynamicObject save(DynamicObject record) {
        // Callers should keep the returned record, which is the first element of the saved array.
        return SaveServiceHelper.save(new DynamicObject[]{record})[0];
    }

    static Date date(String text) {
        try {
            // The text must include a two-digit hour after the date; without it a ParseException
            // is thrown, which is rethrown as IllegalArgumentException.
            return new SimpleDateFormat("yyyy-MM-dd HH").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
