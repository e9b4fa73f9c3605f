/*
 * Three named paging modes; the enum itself carries no behaviour.
 */
package app.tasks;

public enum PageMode {
    TODOS_PAGED,
    SEARCH_PAGED,
    MEMORY
}
