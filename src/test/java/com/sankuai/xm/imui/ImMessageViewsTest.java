/*
 * Robolectric tests of IM UI views. They cover how MsgViewType maps a message's type, category and
 * content to a row kind, and that the public multi-link row wraps its adapter. They also check how
 * OptionView tells one page from many, and how QuoteLinkTextView cuts a long quote and places its
 * expand link. Messages are built with typed, which sets the type and category on a fresh model
 * before classification.
 */
package com.sankuai.xm.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.im.message.model.CustomMessage;
import com.sankuai.xm.im.message.model.FileMessage;
import com.sankuai.xm.im.message.model.IMMessage;
import com.sankuai.xm.im.message.model.QuoteMessage;
import com.sankuai.xm.im.message.model.TextMessage;
import com.sankuai.xm.imui.common.panel.plugin.view.OptionPageAdapter;
import com.sankuai.xm.imui.common.panel.plugin.view.OptionView;
import com.sankuai.xm.imui.common.view.QuoteLinkTextView;
import com.sankuai.xm.imui.session.view.MsgViewType;
import com.sankuai.xm.imui.session.view.PubMultiLinkMsgView;
import com.sankuai.xm.imui.session.view.adapter.MsgAdapter2;
import com.sankuai.xm.imui.session.view.adapter.MultiLinkAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImMessageViewsTest {

    /**
     * Sets both fields and returns the same instance with its own class, so a message can be built
     * and classified inline.
     */
    private static <T extends IMMessage> T typed(T message, int type, int category) {
        message.setMsgType(type);
        message.setCategory(category);
        return message;
    }

    /**
     * A message's row kind follows its type and class: public-account custom messages from the
     * account itself and public files get their own rows, long quotes the long-text row, and a
     * type whose class doesn't match falls to the unsupported row.
     */
    @Test
    public void messagesGetTheirRowKinds() {
        // Type 1 on a TextMessage gives row 0. Type 2 on the same class is the mismatch case and
        // is expected to fall to VIEW_TYPE_18.
        assertEquals(MsgViewType.VIEW_TYPE_0, MsgViewType.getMessageViewType(typed(new TextMessage(), 1, 1)));
        assertEquals(MsgViewType.VIEW_TYPE_18, MsgViewType.getMessageViewType(typed(new TextMessage(), 2, 1)));

        // Category 3 custom message: when fromUid equals chatId (5 and 5) the sender is the
        // account itself and the row is VIEW_TYPE_20. A different sender (6) gives the ordinary
        // custom row VIEW_TYPE_5.
        CustomMessage fromAccount = typed(new CustomMessage(), 6, 3);
        fromAccount.setChatId(5);
        fromAccount.setFromUid(5);
        assertEquals(MsgViewType.VIEW_TYPE_20, MsgViewType.getMessageViewType(fromAccount));
        fromAccount.setFromUid(6);
        assertEquals(MsgViewType.VIEW_TYPE_5, MsgViewType.getMessageViewType(fromAccount));

        // The same type 7 file message picks the public file row 21 for category 3 and the
        // ordinary file row 6 for category 1.
        assertEquals(MsgViewType.VIEW_TYPE_21, MsgViewType.getMessageViewType(typed(new FileMessage(), 7, 3)));
        assertEquals(MsgViewType.VIEW_TYPE_6, MsgViewType.getMessageViewType(typed(new FileMessage(), 7, 1)));

        QuoteMessage quote = typed(new QuoteMessage(), 8, 1);
        quote.setText("short");
        assertEquals(MsgViewType.VIEW_TYPE_7, MsgViewType.getMessageViewType(quote));
        // 501 characters puts the quote over the length at which it switches to the long-text row,
        // which 'short' (5 characters) stays under. The exact limit is not pinned here.
        char[] longText = new char[501];
        Arrays.fill(longText, 'a');
        quote.setText(new String(longText));
        assertEquals(MsgViewType.VIEW_TYPE_19, MsgViewType.getMessageViewType(quote));
        // Pins the number of registered row kinds, so adding a kind means updating this count.
        assertEquals(22, MsgViewType.ALL_VIEW_TYPES.size());
    }

    /** A public-account multi-link row wraps whatever adapter it is given in a multi-link adapter. */
    @Test
    public void publicMultiLinkRowWrapsItsAdapter() {
        PubMultiLinkMsgView row = new PubMultiLinkMsgView(RuntimeEnvironment.getApplication());
        // An empty anonymous subclass is enough, because only the identity of the returned adapter
        // is checked.
        MsgAdapter2 appAdapter = new MsgAdapter2() {
        };
        // The result must be a new MultiLinkAdapterView, not the argument handed back.
        MsgAdapter2 wrapped = row.wrapAdapter(appAdapter);
        assertTrue(wrapped instanceof MultiLinkAdapterView);
        assertTrue(wrapped != appAdapter);
    }

    /** The option view shows one tab's pages, and page dots only when the tab has more than one page. */
    @Test
    public void optionViewShowsDotsForManyPages() {
        // A one-element array lets the anonymous adapter read the count and lets the test change
        // it after the view is built.
        final int[] pageCounts = {1};
        OptionView view = new OptionView(RuntimeEnvironment.getApplication()) {
            @Override
            public OptionPageAdapter createPage(int position) {
                return new OptionPageAdapter() {
                    @Override
                    public int getCount() {
                        return pageCounts[0];
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // Pages are their own keys: instantiateItem returns the added View itself,
                        // so identity is the match.
                        return view == object;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View page = new View(container.getContext());
                        container.addView(page);
                        return page;
                    }
                };
            }

            @Override
            public TabAdapter createTabBarAdapter() {
                // No tab bar adapter is given; the view is expected to show one tab's pages
                // without one.
                return null;
            }
        };
        // With one page, isSinglePage is true and the indicator dots are GONE.
        assertTrue(view.isSinglePage());
        // getPages is static and takes the view. The current pager adapter is expected to be the
        // first page adapter created.
        assertSame(view.getCurrentViewPagerAdapter(), OptionView.getPages(view).get(0));
        assertEquals(View.GONE, view.findViewById(R.id.option_view_indicator).getVisibility());
        // The count is raised after construction, so isSinglePage must ask the adapter again
        // rather than keep the first answer.
        pageCounts[0] = 3;
        assertTrue(!view.isSinglePage());
        assertTrue(view.getCurrentViewPagerAdapter() instanceof PagerAdapter);
    }

    /**
     * A quote of four lines after a finished line is cut, with no blank line added before it, and
     * its expand link covers the label and nothing after it.
     */
    @Test
    public void longQuoteIsCutWithItsExpandLink() {
        QuoteLinkTextView view = new QuoteLinkTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setEnableQuote(true);
        // A finished line 'hi', then a quoted block spanning four lines, then a separator line and
        // the reply. The quote's length is what triggers the cut.
        view.setText("hi\n\u300cab\uff1a1\n2\n3\n4\u300d\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\nreply");
        Spanned shown = (Spanned) view.getText();
        // The text must still begin with 'hi', a newline and the quote's start: no blank line is
        // inserted before the quote.
        assertTrue(shown.toString(), shown.toString().startsWith("hi\n\u300cab"));
        String label = RuntimeEnvironment.getApplication().getString(R.string.xm_sdk_view_expand);
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        // Exactly one link, and it ends right after the expand label, so nothing after the label
        // is clickable.
        assertEquals(shown.toString().indexOf(label) + label.length(), shown.getSpanEnd(links[0]));
    }
}
