package app.tasks;

/** An item reduced to its value (FunctionalStep.ITEM_VALUE). */
public final class ValueItem {
    public final String value;

    public ValueItem(String value) {
        this.value = value;
    }
}
