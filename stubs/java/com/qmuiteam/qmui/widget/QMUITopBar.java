// Stand-in for QMUI 1.x (com.qmuiteam.qmui), which no registry serves for the support library:
// a bar with left buttons, a title and right buttons.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUITopBar extends LinearLayout {
    private final LinearLayout mLeft;
    private final TextView mTitle;
    private final LinearLayout mRight;

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#3F51B5"));
        mLeft = new LinearLayout(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mRight = new LinearLayout(context);
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public TextView setTitle(String title) {
        mTitle.setText(title);
        return mTitle;
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /**
     * Adds a text button in this stub, while QMUI's addLeftBackImageButton adds an image button
     * with a back-arrow icon.
     */
    public Button addLeftBackImageButton() {
        return addLeftTextButton("返回", 0);
    }

    public Button addLeftTextButton(String text, int id) {
        return addButton(mLeft, text, id);
    }

    public Button addRightTextButton(String text, int id) {
        return addButton(mRight, text, id);
    }

    private Button addButton(LinearLayout side, String text, int id) {
        Button button = new Button(getContext());
        if (id != 0) button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        side.addView(button);
        return button;
    }
}
