/*
 * Tests a text area component under Robolectric in three cases: which side sends the line-count
 * event when the height changes, how a maximum length trims text set from code, and how an unknown
 * font family falls back to the shared font provider's typeface. A Recorder acts as the event
 * dispatcher and keeps each event's name and payload in two parallel lists, which the tests read
 * by index and clear between phases. One test sets the static grayscale config, so tearDown resets
 * it to null to keep later tests on the default path.
 */
package com.meituan.msi.api.component.textaera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.modules.api.msi.env.MSCPageAdapter;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.component.input.MSIBaseInputEvent;
import com.meituan.msi.api.font.MsiFontProvider;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.ComponentParam;
import com.meituan.msi.util.GrayscaleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextAreaTest {

    /**
     * Records dispatched events in arrival order; names and data stay index-aligned because each
     * two-argument dispatch appends to both lists.
     */
    public static final class Recorder implements EventDispatcher {
        public final List<String> names = new ArrayList<>();
        public final List<Object> data = new ArrayList<>();

        @Override
        public void dispatchEvent(String event, Object value) {
            names.add(event);
            data.add(value);
        }

        @Override
        public void dispatchEvent(String scope, String event, Object value) {
            // The scoped form drops the scope and records like the unscoped one, so scoped events
            // land in the same lists at the same indexes.
            dispatchEvent(event, value);
        }

        /**
         * Broadcast and JSON events are not recorded; the tests only read the two lists.
         */
        @Override
        public void dispatchEvent(BroadcastEvent event) {
        }

        @Override
        public void dispatchJsonEvent(String event, String json) {
        }
    }

    @Before
    public void setUp() {
        // The component reads the application context from MsiEnvironment, so the context must be
        // set before any TextArea is built.
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // GrayscaleManager.config is static; clearing it stops the config set in the line-count
        // test from leaking into other tests.
        GrayscaleManager.config = null;
    }

    /**
     * Builds the param the height hook receives for view 7, with height 100 and auto height on;
     * lineCount is the value the hook is expected to copy into the event.
     */
    private static ComponentParam autoHeight(int lineCount) {
        ComponentParam param = new ComponentParam();
        param.viewId = "7";
        param.h = 100;
        param.autoHeight = true;
        param.lineCount = lineCount;
        return param;
    }

    /** The page's height hook reports a text area's lines, unless the text area's fix reports them itself. */
    @Test
    public void lineCountEventComesFromPageOrTextArea() {
        TextArea textArea = new TextArea(RuntimeEnvironment.getApplication());
        Recorder dispatcher = new Recorder();
        // Binds view id 7 and the recorder, so events the text area raises itself carry that id
        // and land in the same lists as the page's events.
        textArea.initBaseInput("7", "1", dispatcher, null, null, null);
        textArea.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measures and lays out at a 400 px width so the view has a real size before the height
        // hook reads it.
        textArea.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textArea.layout(0, 0, 400, textArea.getMeasuredHeight());
        MSCPageAdapter adapter = new MSCPageAdapter(null);

        // With no grayscale config the page's listener sends onTextAreaHeightChange, carrying the
        // param's lineCount of 3.
        adapter.getListener().onHeightChanged(textArea, null, dispatcher, autoHeight(3));
        assertEquals("onTextAreaHeightChange", dispatcher.names.get(0));
        assertEquals(3, ((MSIBaseInputEvent) dispatcher.data.get(0)).lineCount);

        // Setting any grayscale config switches to the path where the page stays silent; the lists
        // are cleared so that index 0 below refers only to new events.
        GrayscaleManager.config = new GrayscaleManager.GrayscaleConfig();
        dispatcher.names.clear();
        dispatcher.data.clear();
        adapter.getListener().onHeightChanged(textArea, null, dispatcher, autoHeight(3));
        assertTrue(dispatcher.names.isEmpty());

        // With init set, setText makes the text area report its own height change; "a\nb" spans
        // two lines, so the event carries 2 rather than the param's 3.
        textArea.init = true;
        textArea.setText("a\nb");
        assertEquals("onTextAreaHeightChange", dispatcher.names.get(0));
        MSIBaseInputEvent event = (MSIBaseInputEvent) dispatcher.data.get(0);
        assertEquals("7", event.viewId);
        assertEquals(2, event.lineCount);
    }

    @Test
    public void maxLengthCutsPushedText() {
        TextArea textArea = new TextArea(RuntimeEnvironment.getApplication());
        // A max length of 3 also trims text set from code, not only typed input: "abcdef" keeps
        // its first three characters.
        textArea.updateMaxLength(3);
        textArea.setText("abcdef");
        assertEquals("abc", textArea.getValue());
    }

    /** A family the container does not hold is loaded through msi's font cache and applied. */
    @Test
    public void fontFamilyFallsBackToLoadedTypeface() {
        TextArea textArea = new TextArea(RuntimeEnvironment.getApplication());
        // A provider that finds nothing forces updateFontFamily onto the fallback; the assertion
        // compares by identity, so the shared provider must return the same Typeface object for
        // serif on each lookup.
        textArea.typefaceProvider = family -> null;
        textArea.updateFontFamily("serif");
        assertSame(((MsiFontProvider) MsiEnvironment.getFontProvider()).getTypeface("serif"), textArea.getTypeface());
    }
}
