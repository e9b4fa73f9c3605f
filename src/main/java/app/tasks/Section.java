/*
 * Enum of five sections: home, channels, movies, series and kids.
 */
package app.tasks;

public enum Section {
    HOME,
    CHANNELS,
    MOVIES,
    SERIES,
    KIDS;
}
