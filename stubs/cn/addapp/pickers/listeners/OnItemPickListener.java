// Stand-in for the cn.addapp.pickers wheel-picker library (not served by any registry): the callback for the item confirmed in a SinglePicker.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
