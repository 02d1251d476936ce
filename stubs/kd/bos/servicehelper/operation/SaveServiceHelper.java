/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

    /**
     * A record without id gets a new one; a record with the id of a saved one replaces it.
     */
    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getPkValue() == null) {
                dataEntity.set("id", DB.genLongIds(dataEntity.getDataEntityType().getName(), 1)[0]);
            }
            List<DynamicObject> records = BusinessDataServiceHelper.RECORDS
                    .computeIfAbsent(dataEntity.getDataEntityType().getName(), name -> new ArrayList<>());
            records.removeIf(record -> Objects.equals(record.getPkValue(), dataEntity.getPkValue()));
            records.add(dataEntity);
        }
        return dataEntities;
    }
}
