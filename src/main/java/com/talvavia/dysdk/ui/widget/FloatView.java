/*
 * A View subclass with no behavior beyond View's own constructor.
 */
package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * 悬浮窗，目前没有被创建
 */
public class FloatView extends View {
    public FloatView(Context context) {
        super(context);
    }
}
