/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.dataentity.metadata;

/**
 * The type of a record or an entry row, named after its entity or entry; its primary key is "id".
 */
public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getPrimaryKey() {
        return new DynamicProperty("id");
    }
}
