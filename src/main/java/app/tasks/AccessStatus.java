/*
 * Declares four access outcomes: OK, BLOCKED, LOGIN_REQUIRED and TRANSIENT_ERROR.
 */
package app.tasks;

public enum AccessStatus {
    OK,
    BLOCKED,
    LOGIN_REQUIRED,
    TRANSIENT_ERROR
}
