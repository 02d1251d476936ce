/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.entity.datamodel.events;

public class ChangeData {

    private final Object oldValue;

    public ChangeData(Object oldValue) {
        this.oldValue = oldValue;
    }

    public Object getOldValue() {
        return oldValue;
    }
}
