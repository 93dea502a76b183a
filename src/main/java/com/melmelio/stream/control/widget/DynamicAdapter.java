package com.melmelio.stream.control.widget;

/**
 * Callbacks DynamicListView uses to find a row's drag handle and report drag positions.
 */
public interface DynamicAdapter
{

    public abstract int getDragId();

    public abstract boolean isFilterActivated();

    public abstract void onDragStarted(int i);

    public abstract void onDragLocation(int i);

    public abstract void onDragEnded();
}
