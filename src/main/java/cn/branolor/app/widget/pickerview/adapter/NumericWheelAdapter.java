/*
 * Serves a run of consecutive integers computed from the two bounds, with no list stored.
 */
package cn.branolor.app.widget.pickerview.adapter;

/**
 * Wheel items minValue, minValue + 1, ..., maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return index >= 0 && index < getItemsCount() ? minValue + index : null;
    }

    @Override
    public int indexOf(Integer o) {
        // The index comes from subtraction alone, with no range check: with minValue 1, the value
        // 12 gives index 11.
        return o - minValue;
    }
}
