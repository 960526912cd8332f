// Stand-in for QMUI 1.x (com.qmuiteam.qmui), which no registry serves for the support library:
// reads a colour attribute of the context's theme.
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.util.TypedValue;

public class QMUIResHelper {
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
