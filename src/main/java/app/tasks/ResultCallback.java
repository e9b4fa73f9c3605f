/*
 * Two-method callback: onResult receives a string, onCancel receives nothing.
 */
package app.tasks;

public interface ResultCallback {
    void onCancel();
    void onResult(String result);
}
