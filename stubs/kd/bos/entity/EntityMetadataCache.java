/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.entity;

import kd.bos.dataentity.metadata.DynamicObjectType;

public class EntityMetadataCache {

    public static DynamicObjectType getDataEntityType(String entityName) {
        return new DynamicObjectType(entityName);
    }
}
