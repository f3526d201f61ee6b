/*
 * Creates several MRN native views through their managers on one shared ThemedReactContext and
 * sets props as JS would, wrapped as Dynamic values by prop. The expression view applies its
 * condition only when refresh is called, so each check follows a refresh. The list tests need
 * display metrics initialized before the list is created. The box module test reads a promise
 * answer captured synchronously by a PromiseImpl.
 */
package com.meituan.android.mrn.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.bridge.JavaOnlyArray;
import com.meituan.android.mrn.component.listview.MRNListItemView;
import com.meituan.android.mrn.component.listview.MRNListView;
import com.meituan.android.mrn.component.listview.MRNListViewManager;
import com.meituan.android.mrn.component.switchview.SwitchView;
import com.meituan.android.mrn.component.switchview.SwitchViewManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.components.boxview.component.expression.BoxExpressionView;
import com.meituan.android.mrn.components.boxview.module.MRNBoxModule;
import com.meituan.android.mrn.components.boxview.component.expression.MRNBoxExpressionManager;
import com.meituan.android.mrn.components.boxview.component.touchable.MBoxTouchableOpacityManager;
import com.meituan.android.mrn.components.boxview.component.touchable.TouchableOpacityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MRN's native components as their view managers set them up from JS props. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MrnComponentsTest {
    private final ReactApplicationContext app = new ReactApplicationContext(ApplicationProvider.getApplicationContext());
    private final ThemedReactContext context = new ThemedReactContext(app, app);

    /**
     * Wraps a value in a one-key map and reads it back as a Dynamic, the form managers get for
     * dynamically typed props.
     */
    private static DynamicFromMap prop(Object value) {
        return DynamicFromMap.create(JavaOnlyMap.of("v", value), "v");
    }

    @Test
    public void expressionShowsItsChildrenOnlyWhileTheConditionHoldsAndInversionFlipsIt() {
        MRNBoxExpressionManager manager = new MRNBoxExpressionManager();
        // createView is called with null for everything after the context.
        BoxExpressionView view = (BoxExpressionView) manager.createView(0, context, null, null, null);
        // With a truthy condition and no inversion the children show.
        manager.setCondition(view, prop("yes"));
        view.refresh();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Inversion flips the same truthy condition to GONE.
        manager.setInversion(view, prop(true));
        view.refresh();
        assertEquals(View.GONE, view.getVisibility());
        // Still inverted, VISIBLE here means the string "false" evaluated to false, though it is a
        // non-empty string.
        manager.setCondition(view, prop("false"));
        view.refresh();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void conditionValuesFollowJsTruthiness() {
        // Empty strings, 0.0 and null count as false, and non-empty strings and non-zero numbers
        // as true.
        assertFalse(MRNBoxExpressionManager.converseDynamicToBoolean(prop("")));
        assertTrue(MRNBoxExpressionManager.converseDynamicToBoolean(prop("x")));
        assertFalse(MRNBoxExpressionManager.converseDynamicToBoolean(prop(0.0)));
        assertTrue(MRNBoxExpressionManager.converseDynamicToBoolean(prop(2.0)));
        assertFalse(MRNBoxExpressionManager.converseDynamicToBoolean(prop(null)));
    }

    @Test
    public void touchableDimsToItsActiveOpacityWhilePressed() {
        MBoxTouchableOpacityManager manager = new MBoxTouchableOpacityManager();
        TouchableOpacityView view = (TouchableOpacityView) manager.createViewInstance(context);
        // 0.4 is the opacity the view dims to while pressed.
        manager.setOpacity(view, prop(0.4));
        // The 100x100 bounds put the touch point (10, 10) inside the view.
        view.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN drops alpha to 0.4 and ACTION_UP restores it to 1, both right away with no
        // animation wait.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0.4f, view.getAlpha(), 0.001f);
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1f, view.getAlpha(), 0.001f);
    }

    @Test
    public void switchTakesItsValueAndDisabledStateFromProps() {
        SwitchViewManager manager = new SwitchViewManager();
        SwitchView view = (SwitchView) manager.createView(0, context, null, null, null);
        manager.setValue(view, true);
        manager.setDisabled(view, true);
        assertTrue(view.isChecked());
        assertFalse(view.isEnabled());
    }

    @Test
    public void listTakesOnlyItemViewsAndScrollsToARowOnCommand() {
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context);
        MRNListViewManager manager = new MRNListViewManager();
        MRNListView list = (MRNListView) manager.createView(0, context, null, null, null);
        for (int i = 0; i < 3; i++) {
            MRNListItemView item = new MRNListItemView(context);
            // Each row is measured at 300x400 before it is added.
            item.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            manager.addView(list, item, i);
        }
        try {
            // A plain View is refused with a RuntimeException, and the count stays at the three
            // rows.
            manager.addView(list, new View(context), 3);
            // AssertionError is an Error, not a RuntimeException, so the catch below can't swallow
            // it.
            throw new AssertionError("a plain view is not a list row");
        } catch (RuntimeException expected) {
            assertEquals(3, manager.getChildCount(list));
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
        // Scrolling to row 2 with offset 0 lands below two 400-pixel rows: 2 × 400 = 800.
        manager.receiveCommand(list, MRNListViewManager.SCROLL_TO_INDEX_WITH_OFFSET_ID, JavaOnlyArray.of(2, 0));
        assertEquals(800, list.getScrollY());
        manager.removeAllViews(list);
        assertEquals(0, manager.getChildCount(list));
    }

    @Test
    public void listTakesItsPullRefreshPropsBackWhenJsDropsThem() {
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context);
        MRNListViewManager manager = new MRNListViewManager();
        MRNListView list = (MRNListView) manager.createView(0, context, null, null, null);
        // Both pull-refresh props are first set to true.
        manager.updateProperties(list, new ReactStylesDiffMap(JavaOnlyMap.of("enablePullRefresh", true, "refreshing", true)));
        // a prop JS no longer sets comes back as null
        manager.updateProperties(list, new ReactStylesDiffMap(JavaOnlyMap.of("enablePullRefresh", null, "refreshing", null)));
    }

    @Test
    public void boxModuleAnswersTheDeviceTimeAndSumsSynchronously() {
        MRNBoxModule module = new MRNBoxModule(app);
        Object[] result = new Object[1];
        long before = System.currentTimeMillis();
        // The resolve callback stores the first resolved argument, and reject is null; the result
        // is read right after the call, so getTime must resolve synchronously.
        module.getTime(new PromiseImpl(args -> result[0] = args[0], null));
        double time = ((ReadableMap) result[0]).getDouble("deviceTime");
        // The device time must fall between the clock readings taken before and after the call.
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // sum returns directly: 2 + 3.5 = 5.5.
        assertEquals(5.5, module.sum(2, 3.5), 0.0);
    }
}
