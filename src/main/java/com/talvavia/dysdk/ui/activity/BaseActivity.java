/*
 * Base for the SDK screens: on create it sets the content view from the class's LayoutInject name,
 * then fills each ResInject field of type VIEW with the view of that name, so subclasses can use
 * those fields right after super.onCreate. Other ResInject types are left alone here.
 */
package com.talvavia.dysdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talvavia.dysdk.annotation.LayoutInject;
import com.talvavia.dysdk.annotation.ResInject;
import com.talvavia.dysdk.annotation.ResInjectType;
import com.talvavia.dysdk.model.ResNames;

import java.lang.reflect.Field;

/**
 * 按 {@link LayoutInject} 设置布局，按 {@link ResInject} 注入控件
 */
public class BaseActivity extends Activity {
    private ResNames resNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resNames = ResNames.getInstance(this);
        LayoutInject layout = getClass().getAnnotation(LayoutInject.class);
        if (layout != null) {
            setContentView(resNames.getLayoutId(layout.name()));
        }
        // getDeclaredFields sees only the concrete class's own fields, and this loop must follow
        // setContentView or findViewById finds no views.
        for (Field field : getClass().getDeclaredFields()) {
            ResInject res = field.getAnnotation(ResInject.class);
            if (res != null && res.type() == ResInjectType.VIEW) {
                field.setAccessible(true);
                try {
                    // A name with no matching view stores null without error.
                    field.set(this, findViewById(resNames.getViewId(res.name())));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public String getResString(String name) {
        return resNames.getString(name);
    }

    public int getStringId(String name) {
        return resNames.getStringId(name);
    }
}
