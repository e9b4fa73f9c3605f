/*
 * Plain holder of one file name, set once at construction.
 */
package app.tasks;

/** A file listed by name (SortComparator mode 5 orders by fileName). */
public final class FileEntry {
    public final String fileName;

    public FileEntry(String fileName) {
        this.fileName = fileName;
    }
}
