// Stand-in for QMUI 1.x (com.qmuiteam.qmui), which no registry serves for the support library:
// a list row with text, detail text and an optional switch. Its orientation is only a value the
// app reads back; the row always lays out horizontally.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class QMUICommonListItemView extends LinearLayout {
    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_SWITCH = 2;

    private final TextView mText;
    private final TextView mDetail;
    private final Switch mSwitch;
    private int mAccessoryType = ACCESSORY_TYPE_NONE;
    private int mOrientation;

    public QMUICommonListItemView(Context context) {
        super(context);
        super.setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(24, 24, 24, 24);
        mText = new TextView(context);
        mDetail = new TextView(context);
        mDetail.setGravity(Gravity.END);
        mSwitch = new Switch(context);
        mSwitch.setVisibility(GONE);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mDetail, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getText() {
        return mText.getText();
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public CharSequence getDetailText() {
        return mDetail.getText();
    }

    public void setDetailText(CharSequence text) {
        mDetail.setText(text);
    }

    public int getAccessoryType() {
        return mAccessoryType;
    }

    /**
     * Only ACCESSORY_TYPE_SWITCH shows anything here. Any other type, such as QMUI's chevron,
     * leaves the row without an accessory.
     */
    public void setAccessoryType(int type) {
        mAccessoryType = type;
        mSwitch.setVisibility(type == ACCESSORY_TYPE_SWITCH ? VISIBLE : GONE);
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    @Override
    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
