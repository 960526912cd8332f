// Stand-in for QMUI 1.x (com.qmuiteam.qmui), which no registry serves for the support library:
// a vertical list of titled sections of rows.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIGroupListView extends LinearLayout {
    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public QMUICommonListItemView createItemView(CharSequence text) {
        QMUICommonListItemView item = new QMUICommonListItemView(getContext());
        item.setText(text);
        return item;
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public static class Section {
        private final Context mContext;
        private CharSequence mTitle;
        private int mSeparatorRes;
        private final List<QMUICommonListItemView> mItems = new ArrayList<>();

        public Section(Context context) {
            mContext = context;
        }

        public Section setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Section addItemView(QMUICommonListItemView item, View.OnClickListener listener) {
            if (listener != null) item.setOnClickListener(listener);
            mItems.add(item);
            return this;
        }

        public Section setSeparatorDrawableRes(int res) {
            mSeparatorRes = res;
            return this;
        }

        public void addTo(QMUIGroupListView list) {
            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setPadding(24, 32, 24, 8);
                list.addView(title);
            }
            for (QMUICommonListItemView item : mItems) {
                list.addView(item);
                if (mSeparatorRes != 0) {
                    View separator = new View(mContext);
                    separator.setBackgroundResource(mSeparatorRes);
                    list.addView(separator, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
            }
        }
    }
}
