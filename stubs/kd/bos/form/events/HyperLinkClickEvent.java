/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.form.events;

public class HyperLinkClickEvent {

    private final int rowIndex;

    public HyperLinkClickEvent(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
