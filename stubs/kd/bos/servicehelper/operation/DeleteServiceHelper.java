/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.metadata.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

    /**
     * Removes the saved records of the type whose primary keys are given.
     */
    public static void delete(DynamicObjectType type, Object[] pks) {
        BusinessDataServiceHelper.RECORDS.getOrDefault(type.getName(), Collections.emptyList())
                .removeIf(record -> Arrays.asList(pks).contains(record.getPkValue()));
    }
}
