package tasks;

/** The Premium home's navigation section (its tabs open Explore first). */
public enum HomeTab {
    EXPLORE
}
