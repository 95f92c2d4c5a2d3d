/*
 * Builds a dialog with a confirm button above three NumberPicker wheels whose contents cascade:
 * wheel 0 shows list1, wheel 1 shows the list2 entry at wheel 0's index, and wheel 2 shows the
 * list3 entry at the first two indices. Moving wheel 0 or wheel 1 calls refresh, which refills
 * every wheel to its right and resets it to index 0. A wheel with no data is hidden with a max of
 * 0, so it still reports 0. Confirm hands the three current indices and a fixed 0 to the listener,
 * then closes the dialog.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 一到三级联动的滚轮选择器
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int v, View view);
    }

    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> list1 = new ArrayList<>();
    /**
     * Null when only one level is used; refresh treats null, or a list too short for the current
     * index, as no data.
     */
    private List<? extends List<T>> list2;
    private List<? extends List<? extends List<T>>> list3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(context);
        confirm.setText("确定");
        root.addView(confirm);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(context);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // the wheels can only be scrolled, not typed into.
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        // Only the first two wheels listen, because the third has nothing to its right to refill.
        pickers[0].setOnValueChangedListener((p, o, n) -> refresh(1));
        pickers[1].setOnValueChangedListener((p, o, n) -> refresh(2));
        confirm.setOnClickListener(v -> {
            listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), 0, v);
            dialog.dismiss();
        });
        dialog.setContentView(root);
    }

    /**
     * list2 must be index-aligned with list1, and list3 with list2's sublists, because refresh
     * looks up list2.get(o1) and list3.get(o1).get(o2). Until this is called, all wheels are
     * empty.
     */
    public void setPicker(List<T> list1, List<? extends List<T>> list2, List<? extends List<? extends List<T>>> list3) {
        this.list1 = list1;
        this.list2 = list2;
        this.list3 = list3;
        setItems(pickers[0], list1);
        refresh(1);
    }

    public void setPicker(List<T> list1) {
        setPicker(list1, null, null);
    }

    /**
     * The order matters because each refresh resets the wheels to its right to 0. For (2, 1, 3):
     * wheel 0 is set to 2, wheel 1 is loaded from list2[2] and set to 1, wheel 2 is loaded from
     * list3[2][1] and set to 3.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        pickers[0].setValue(option1);
        refresh(1);
        pickers[1].setValue(option2);
        refresh(2);
        pickers[2].setValue(option3);
    }

    /**
     * Level 1 refills wheel 1 and then wheel 2; level 2 refills only wheel 2. o2 is read after
     * wheel 1 may have been refilled, so after a level-1 refresh it is always 0.
     */
    private void refresh(int level) {
        int o1 = pickers[0].getValue();
        if (level == 1) {
            setItems(pickers[1], list2 == null || list2.size() <= o1 ? null : list2.get(o1));
        }
        int o2 = pickers[1].getValue();
        setItems(pickers[2], list3 == null || list3.size() <= o1 || list3.get(o1).size() <= o2 ? null : list3.get(o1).get(o2));
    }

    private void setItems(NumberPicker picker, List<?> items) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            // The displayed names are cleared before the range shrinks, so the old array is never
            // shown against a range it does not match.
            picker.setDisplayedValues(null);
            picker.setMaxValue(0);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Text comes from each item's toString(); a null item shows as "null".
            names[i] = String.valueOf(items.get(i));
        }
        picker.setVisibility(View.VISIBLE);
        // setDisplayedValues needs an array that covers min through max. The old names are
        // therefore dropped first, and the new ones are attached only after the range matches
        // their length, for example 0..4 for five names.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Starting at index 0 lets the next refresh read a valid index for this wheel.
        picker.setValue(0);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
