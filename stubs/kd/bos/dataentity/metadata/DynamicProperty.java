/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicProperty {

    private final String name;

    public DynamicProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValueFast(Object dataEntity, Object value) {
        ((DynamicObject) dataEntity).set(name, value);
    }
}
