/*
 * Serves the items of a list to a wheel by position.
 */
package cn.branolor.app.widget.pickerview.adapter;

import java.util.ArrayList;

/**
 * Wheel items from a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        // A null list becomes an empty one, so the wheel shows no rows instead of failing on
        // size().
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // An index outside the list gives null, which the wheel draws as empty text.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
