/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
