// A plain stand-in for the WheelPicker library's wheel, which can't be had here. It shows its
// selected item; the items come from the layout's android:entries or setData, and a tap moves to
// the next one.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

public class WheelPicker extends TextView {

    private CharSequence[] items;
    private int position;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        items = a.getTextArray(0);
        a.recycle();
        if (items == null) items = new CharSequence[0];
        setClickable(true);
        setSelectedItemPosition(0);
    }

    public void setData(List<?> data) {
        items = new CharSequence[data.size()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(data.get(i));
        setSelectedItemPosition(0);
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setSelectedItemPosition(int position) {
        this.position = position;
        setText(position < items.length ? items[position] : "");
    }

    @Override
    public boolean performClick() {
        if (items.length > 0) setSelectedItemPosition((position + 1) % items.length);
        return super.performClick();
    }
}
