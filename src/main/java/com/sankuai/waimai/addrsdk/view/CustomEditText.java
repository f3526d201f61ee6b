/*
 * An EditText that builds itself on the application context instead of the context it is given.
 * When detached, it clears its focus listener. It may also reflectively clear View's mParent
 * field, but only when the parent no longer holds this view. The static block looks up that field
 * once; if the lookup fails, the field stays null and the clearing step is skipped.
 */
package com.sankuai.waimai.addrsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText{

    // Reflective handle to View#mParent, cleared when the view is detached and no longer a child
    // of its parent
    private static Field parentField;

    static {
        try {
            parentField = View.class.getDeclaredField("mParent");
            parentField.setAccessible(true);
        } catch (Throwable e) {
            //ignore
        }
    }


    public CustomEditText(Context context) {
        // Only the application context reaches the superclass, so the view keeps no reference to
        // the context passed in.
        super(context.getApplicationContext());
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // The parent reference is nulled only when the parent is not a ViewGroup or no longer
            // lists this view as a child; a view still inside its parent keeps it. Any error from
            // the reflective write is swallowed, and the rest of detach still runs.
            if (parentField != null && !(getParent() instanceof ViewGroup
                    && ((ViewGroup) getParent()).indexOfChild(this) >= 0)) {
                parentField.set(this, null);
            }
        } catch (Throwable ignore) {
        }
        setOnFocusChangeListener(null);
        super.onDetachedFromWindow();
    }
}
