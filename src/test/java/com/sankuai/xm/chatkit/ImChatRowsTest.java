/*
 * Builds chat message rows directly on the Robolectric application context and checks their child
 * views after setMessage or bind. The int given to a file or calendar row, or the first value of
 * an adapter's ChatMsgViewConfig, picks the row's layout. As asserted, 0 gives a file row a
 * visible name and a hidden status, while 4 from an adapter config gives the reverse. For calendar
 * rows, 4 shows the type bar and hides the extra view, and 0 shows the extra view. Click and
 * long-click listeners get the row itself, or the unwrapped message for adapter rows, so each test
 * collects them in a list and counts them.
 */
package com.sankuai.xm.chatkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.xm.chatkit.msg.entity.CalendarMsgEntity;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.entity.FileContent;
import com.sankuai.xm.chatkit.msg.entity.MultiLinkItem;
import com.sankuai.xm.chatkit.msg.view.BaseMsgView;
import com.sankuai.xm.chatkit.msg.view.ChatCalendarMsgView;
import com.sankuai.xm.chatkit.msg.view.ChatFileMsgView;
import com.sankuai.xm.chatkit.msg.view.ChatMultiLinkMsgView;
import com.sankuai.xm.chatkit.msg.view.ChatTextMsgView;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImChatRowsTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A file row shows the file's name and size, and passes a tap on its bubble to the app. */
    @Test
    public void fileRowShowsTheFile() {
        // Built with 0, which the asserts below tie to a visible name view and a hidden status
        // view.
        ChatFileMsgView row = new ChatFileMsgView(context(), 0);
        FileContent file = new FileContent();
        file.name = "plan.pdf";
        // A size of 2048 bytes is shown as "2K".
        file.size = 2048;
        row.setMessage(new ChatKitMessage(file, ChatKitMessage.ChatType.Chat));
        List<BaseMsgView> tapped = new ArrayList<>();
        // The listener gets the row, so the list length counts the taps that reach it.
        row.setOnMsgClickListener(tapped::add);

        assertEquals("plan.pdf", row.fileNameView.getText().toString());
        assertEquals("2K", row.fileSizeView.getText().toString());
        assertEquals(View.VISIBLE, row.nameView.getVisibility());
        assertEquals(View.GONE, row.statusView.getVisibility());
        // The tap goes on container, the bubble view, not on the row itself.
        row.container.performClick();
        assertEquals(1, tapped.size());
    }

    /**
     * A row drawn by the app's adapter takes its side from the adapter's config, gets its content
     * view from the adapter, binds the message into it, and hands taps back with the message.
     */
    @Test
    public void adapterRowGoesThroughTheAdapter() {
        final List<Object> calls = new ArrayList<>();
        final TextView content = new TextView(context());
        // The adapter drives the row: the first config value, 4, sets the layout, and
        // createContentView hands back the one TextView created above, so the test can check
        // identity.
        ChatMsgViewAdapter adapter = new ChatMsgViewAdapter() {
            @Override
            public ChatMsgViewConfig getViewConfig(Object message, long id) {
                return new ChatMsgViewConfig(4, 0, 0, 0);
            }

            @Override
            public View createContentView(Context context, ViewGroup parent, int style) {
                return content;
            }

            // Receives the message's payload, not the ChatKitMessage, since the cast to String
            // succeeds and the text becomes "hello".
            @Override
            public void bindContentView(View contentView, int position, Object message) {
                ((TextView) contentView).setText((String) message);
            }

            @Override
            public void onContentClick(View contentView, Object message) {
                // onContentClick also gets the unwrapped payload, so calls ends up holding
                // "hello".
                calls.add(message);
            }

            @Override
            public void onContentLongClick(View contentView, Object message) {
            }
        };
        ChatKitMessage message = new ChatKitMessage("hello", ChatKitMessage.ChatType.Chat);
        // Constructed with the message, an id and the adapter; bind then fills the adapter's
        // content view for position 0.
        ChatTextMsgView row = new ChatTextMsgView(context(), message, 1L, adapter);
        row.bind(0, message);

        assertSame(content, row.getContentView());
        assertEquals("hello", content.getText().toString());
        assertEquals(View.VISIBLE, row.statusView.getVisibility());
        assertEquals(View.GONE, row.nameView.getVisibility());
        // Tapping contentContainer is what reaches the adapter's onContentClick.
        row.contentContainer.performClick();
        assertEquals(1, calls.size());
        assertEquals("hello", calls.get(0));
    }

    /**
     * A calendar row hides the members and reminder it hasn't got; the user's own event shows its
     * type bar instead of the add button.
     */
    @Test
    public void calendarRowHidesWhatItLacks() {
        CalendarMsgEntity event = new CalendarMsgEntity();
        event.title = "Delivery";
        event.location = "Gate 2";
        // Members come as a JSON array string and are shown joined by a space, so ["Li","Wang"]
        // becomes "Li Wang".
        event.members = "[\"Li\",\"Wang\"]";
        // Built with 4, so typeView is shown and extraView hidden; remindView stays hidden because
        // no reminder was set.
        ChatCalendarMsgView mine = new ChatCalendarMsgView(context(), 4);
        mine.setMessage(new ChatKitMessage(event, ChatKitMessage.ChatType.Chat));
        assertEquals("Delivery", mine.titleView.getText().toString());
        assertEquals("Li Wang", mine.membersView.getText().toString());
        assertEquals(View.GONE, mine.remindView.getVisibility());
        assertEquals(View.GONE, mine.extraView.getVisibility());
        assertEquals(View.VISIBLE, mine.typeView.getVisibility());

        // Clearing members on the same entity, then rendering with 0, hides the members line and
        // shows extraView.
        event.members = null;
        ChatCalendarMsgView theirs = new ChatCalendarMsgView(context(), 0);
        theirs.setMessage(new ChatKitMessage(event, ChatKitMessage.ChatType.Chat));
        assertEquals(View.GONE, theirs.membersView.getVisibility());
        assertEquals(View.VISIBLE, theirs.extraView.getVisibility());
    }

    /** A multi-link message's articles are read from JSON; text that isn't JSON gives none. */
    @Test
    public void multiLinkArticlesAreParsed() {
        ChatMultiLinkMsgView row = new ChatMultiLinkMsgView(context());
        // Parses a JSON array of objects in order, one MultiLinkItem per element; an element may
        // carry only some of title, link and image.
        List<MultiLinkItem> items = row.parseArticles(
                "[{\"title\":\"Fresh fruit\",\"link\":\"https://a.example/1\"},{\"title\":\"Milk\",\"image\":\"https://a.example/m.jpg\"}]");
        assertEquals(2, items.size());
        assertEquals("Fresh fruit", items.get(0).getTitle());
        assertEquals("https://a.example/1", items.get(0).getLink());
        assertEquals("https://a.example/m.jpg", items.get(1).getImage());
        // Text that fails to parse gives an empty list, not null or an exception.
        assertTrue(row.parseArticles("not json").isEmpty());
    }

    /**
     * A long press that reaches the app's listener is consumed, so lifting the finger does not tap
     * the row as well.
     */
    @Test
    public void longPressIsConsumed() {
        List<BaseMsgView> pressed = new ArrayList<>();
        ChatFileMsgView file = new ChatFileMsgView(context(), 0);
        // An empty FileContent is enough for a long press to reach the listener.
        file.setMessage(new ChatKitMessage(new FileContent(), ChatKitMessage.ChatType.Chat));
        file.setOnMsgLongClickListener(pressed::add);
        // performLongClick returns true when a long-click listener consumed the press, the
        // standard View behaviour.
        assertTrue(file.container.performLongClick());

        ChatCalendarMsgView calendar = new ChatCalendarMsgView(context(), 0);
        calendar.setMessage(new ChatKitMessage(new CalendarMsgEntity(), ChatKitMessage.ChatType.Chat));
        calendar.setOnMsgLongClickListener(pressed::add);
        // On the calendar row the press goes to contentView, while the file row uses container;
        // both reach the same list, which therefore holds 2.
        assertTrue(calendar.contentView.performLongClick());
        assertEquals(2, pressed.size());
    }
}
