/*
 * Shows text whose clickable spans react to taps, while a long press on a span cancels the tap
 * that would follow on release. Every constructor installs LinkMovementMethod, but onTouchEvent
 * handles DOWN and UP over a ClickableSpan itself. On DOWN it marks the view pressed, selects the
 * span's range and posts a LongPressChecker through scheduleLongPress. If that checker fires while
 * the view is still pressed and a long click is consumed, longPressTriggered blocks the click on
 * UP. Otherwise UP cancels the checker and sends the link to the current session's LinkHandler, to
 * WebViewActivity, or to the span's own onClick.
 */
package com.sankuai.xm.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.monitor.logger.MonitorLogger;
import com.sankuai.xm.ui.link.LinkHandlerRegistry;
import com.sankuai.xm.ui.link.handler.LinkHandler;
import com.sankuai.xm.ui.activity.WebViewActivity;
import com.sankuai.xm.ui.session.SessionManager;

/**
 * Description 可识别超链接文字的textview
 */
public class LinkTextView extends TextView {
    /**
     * Static hook read by every PatchProxy check in this class. When PatchProxy reports a
     * replacement, the method forwards its arguments through accessDispatch and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reset on every DOWN over a span and set by LongPressChecker after a consumed long click.
     * While it is true, the following UP opens nothing.
     */
    private boolean longPressTriggered;

    public LinkTextView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false,
                "34e8bcf9b5196790e66d28e4561caebd", 4611686018427387904L, new Class[]{Context.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false,
                    "34e8bcf9b5196790e66d28e4561caebd", new Class[]{Context.class}, void.class);
        } else {
            // Each constructor installs the same shared LinkMovementMethod instance. Touches that
            // miss a span fall through to super.onTouchEvent, which uses it.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect,
                false, "7a4bcf6b6427d9dc48bbd4b0fc0f4c77", 4611686018427387904L,
                new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this,
                    changeQuickRedirect, false, "7a4bcf6b6427d9dc48bbd4b0fc0f4c77",
                    new Class[]{Context.class, AttributeSet.class}, void.class);
        } else {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyle}, this, changeQuickRedirect, false,
                "a7ce1af0f0e197dd63169711faaf7f44", 4611686018427387904L,
                new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyle}, this,
                    changeQuickRedirect, false, "a7ce1af0f0e197dd63169711faaf7f44",
                    new Class[]{Context.class, AttributeSet.class, int.class}, void.class);
        } else {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * TextView点击事件，当长按的时候调用performLongClick()方法，能够在长按事件发生之后,
     * 抬起手指的时候，不调用ClickableSpan的onClick方法
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false,
                "dbe4aea8b7c0aa913a17fe1d323a4164", 4611686018427387904L, new Class[]{MotionEvent.class},
                boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{event}, this,
                    changeQuickRedirect, false, "dbe4aea8b7c0aa913a17fe1d323a4164",
                    new Class[]{MotionEvent.class}, boolean.class);
        } else {
            CharSequence text = getText();
            // Only Spannable text can carry spans. Any other text goes straight to
            // super.onTouchEvent.
            if (text instanceof Spannable) {

                Spannable buffer = (Spannable) text;

                int action = event.getAction();

                // Only DOWN and UP are looked at here; MOVE, CANCEL and other actions reach
                // super.onTouchEvent.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    //获取点击处文本的坐标
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Turns view coordinates into layout coordinates by removing padding and
                    // adding scroll. For example, a touch at x=120 with total left padding 16 and
                    // scrollX 0 gives layout x=104.
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();

                    x += getScrollX();
                    y += getScrollY();

                    Layout layout = getLayout();

                    //根据坐标获取点击点所在的字符位置偏移量
                    int line = layout.getLineForVertical(y);
                    // Returns the character offset nearest x on that line, so a tap past the end
                    // of a line maps to an offset at that end.
                    int off = layout.getOffsetForHorizontal(line, x);

                    //判断该位置上是ClickableSpan
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    // When several spans cover the offset, only link[0] is highlighted and
                    // clicked.
                    if (link.length != 0) {
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // Cleared before each new press, so a long press from an earlier
                                // gesture cannot block this one.
                                longPressTriggered = false;
                                //长按
                                setPressed(true);
                                // Posts LongPressChecker after the system long-press timeout. An
                                // UP that arrives sooner removes it again through cancelPendingLongPress.
                                scheduleLongPress();
                                //按下
                                Selection.setSelection(buffer,
                                        buffer.getSpanStart(link[0]),
                                        buffer.getSpanEnd(link[0]));
                                break;
                            case MotionEvent.ACTION_UP:
                                // The pressed state is cleared first, so a LongPressChecker that
                                // still runs afterwards sees isPressed() false and does nothing.
                                setPressed(false);
                                if (!longPressTriggered) {
                                    // Reached only when no long press fired, so the posted checker
                                    // is still pending and is removed here.
                                    cancelPendingLongPress();
                                    String url = null;
                                    // Only a URLSpan carries a URL. Other ClickableSpan types
                                    // leave url null and fall to the last branch, which calls
                                    // their own onClick.
                                    if (link[0] instanceof URLSpan) {
                                        url = (((URLSpan) link[0])).getURL();
                                    }
                                    // For web links, the handler registered under the current
                                    // session's key is asked first. If no handler is registered or
                                    // it returns false, the URL opens in WebViewActivity under the
                                    // extra "link_url".
                                    if (!TextUtils.isEmpty(url) && (url.startsWith
                                            ("http://")
                                            || url.startsWith("https://"))) {
                                        boolean handled = false;
                                        LinkHandler handler = LinkHandlerRegistry.getInstance().getLinkHandler
                                                (SessionManager.getInstance().getCurrentSession().getKey());
                                        if (handler != null) {
                                            handled = handler.handleUrl(getContext(), url);
                                        }

                                        if (!handled) {
                                            Intent intent = new Intent(getContext(),
                                                    WebViewActivity.class);
                                            intent.putExtra("link_url", url);
                                            getContext().startActivity(intent);
                                        }
                                    } else if (url != null && url.startsWith("tel:")) {
                                        LinkHandler handler;
                                        boolean handled = false;
                                        handler = LinkHandlerRegistry.getInstance().getLinkHandler
                                                (SessionManager.getInstance().getCurrentSession().getKey());
                                        if (handler != null) {
                                            handled = handler.handlePhoneNumber(getContext(),
                                                    url.substring("tel:".length(),
                                                            url.length()));
                                        }
                                        if (!handled) {
                                            try {
                                                // Any exception from onClick is reported to
                                                // MonitorLogger rather than thrown out of the touch
                                                // handler.
                                                link[0].onClick(this);
                                            } catch (Exception e) {
                                                MonitorLogger.reportException("imkit",
                                                        "LinkTextView::onTouchEvent", e);
                                            }
                                        }
                                    } else {
                                        // Any other scheme, or a span that is not a URLSpan, is
                                        // left to the span's own onClick, with the same exception
                                        // reporting.
                                        try {
                                            link[0].onClick(this);
                                        } catch (Exception e) {
                                            MonitorLogger.reportException("imkit",
                                                    "LinkTextView::onTouchEvent", e);
                                        }
                                    }

                                }
                                break;
                            default:
                                break;
                        }
                        // Returning true consumes DOWN and UP over a span, so neither
                        // super.onTouchEvent nor the movement method sees them. The dispatch above
                        // takes the place of LinkMovementMethod's own click.
                        return true;
                    }
                }
            }
            //将点击事件交给父类处理
            return super.onTouchEvent(event);
        }
    }

    /**
     * Created lazily on the first DOWN over a span and then reused. This way removeCallbacks in
     * cancelPendingLongPress removes the same Runnable that was posted.
     */
    private LongPressChecker longPressChecker;

    private void scheduleLongPress() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "86abc60a43be47fbabab311290bcb3d9", 4611686018427387904L, new Class[]{},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "86abc60a43be47fbabab311290bcb3d9", new Class[]{}, void.class);
        } else {
            if (longPressChecker == null) {
                longPressChecker = new LongPressChecker();
            }

            // getLongPressTimeout gives the platform's long-press delay, so a span long press
            // takes as long as an ordinary view long press.
            postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
        }
    }

    private void cancelPendingLongPress() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "725c00ecc76d1691d34ebc2137282658", 4611686018427387904L, new Class[]{},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "725c00ecc76d1691d34ebc2137282658", new Class[]{}, void.class);
        } else if (longPressChecker != null) {
            // removeCallbacks drops every pending post of this Runnable from the view's message
            // queue.
            removeCallbacks(longPressChecker);
        }
    }

    /**
     * A non-static inner class, so run() can read isPressed() and set longPressTriggered on the
     * enclosing view.
     */
    class LongPressChecker implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public LongPressChecker() {
            if (PatchProxy.isSupport(new Object[]{LinkTextView.this}, this, changeQuickRedirect, false,
                    "a5a1e08eae655fd7f3f30e291922cf0c", 4611686018427387904L,
                    new Class[]{LinkTextView.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{LinkTextView.this}, this, changeQuickRedirect,
                        false, "a5a1e08eae655fd7f3f30e291922cf0c",
                        new Class[]{LinkTextView.class}, void.class);
            }
        }
        public void run() {
            if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                    "4d7853c8d239bff26a316d0c0243b4e4", 4611686018427387904L, new Class[]{},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{}, this,
                        changeQuickRedirect, false, "4d7853c8d239bff26a316d0c0243b4e4",
                        new Class[]{}, void.class);
            } else {
                // performLongClick returns true only when a long-click listener consumed the
                // event. Only then is the click on the next UP suppressed.
                if (isPressed() && performLongClick()) {
                    //屏蔽长按之后的抬起点击
                    longPressTriggered = true;
                }
            }
        }
    }

}
