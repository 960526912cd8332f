// Stand-in for QMUI 1.x (com.qmuiteam.qmui), which no registry serves for the support library:
// a small Dialog showing a tip word.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {
    public QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;

        private final Context mContext;
        private String mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The icon type is ignored here, while QMUI shows a loading spinner for ICON_TYPE_LOADING.
         */
        public Builder setIconType(int iconType) {
            return this;
        }

        public Builder setTipWord(String tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(mContext);
            TextView word = new TextView(mContext);
            word.setText(mTipWord);
            word.setPadding(48, 48, 48, 48);
            dialog.setContentView(word);
            return dialog;
        }
    }
}
