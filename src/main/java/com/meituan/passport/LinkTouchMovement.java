/*
 * Handles touches on link text in a TextView. It maps each touch to a character offset and
 * highlights the link on press. On release, it either opens URL links through the configured
 * in-app web page or runs the span's own click, then notifies an optional listener. Touches
 * elsewhere clear the selection and fall back to the default movement behaviour.
 */
package com.meituan.passport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.meituan.passport.plugins.PluginRegistry;

public final class LinkTouchMovement extends LinkMovementMethod {

  public interface OnLinkClickListener {
    void onLinkClicked();
  }

  public OnLinkClickListener listener;

  @Override
  public final boolean onTouchEvent(
      final TextView widget,
      final Spannable buffer,
      final MotionEvent event
  ) {
    final int action = event.getAction();

    if (action == MotionEvent.ACTION_UP ||
        action == MotionEvent.ACTION_DOWN) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Converts the touch from view coordinates to layout coordinates by removing padding and
      // adding scroll, so the offset lookup matches the laid-out text.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      final Layout layout = widget.getLayout();
      final int line = layout.getLineForVertical(y);
      final int off = layout.getOffsetForHorizontal(line, x);

      // A zero-width range at the touch offset returns any clickable span covering it; only the
      // first one is used.
      final ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

      if (link.length != 0) {
        if (action == MotionEvent.ACTION_UP) {
          if (link[0] instanceof URLSpan) {
            final String url = ((URLSpan) link[0]).getURL();

            // links are opened through the app's own web page
            final Uri uri = Uri.parse(PluginRegistry.getInstance().getWebPageConfig().getWebPageUrl());
            final Uri.Builder builder = uri.buildUpon();
            final Uri target;

            // A full web address is passed whole, decoded, as the url query parameter of the web
            // page address.
            if (url.startsWith("http") || url.startsWith("https")) {
              target = builder
                  .appendQueryParameter("url", Uri.decode(url))
                  .build();
            } else {
              // Otherwise everything after the first "url=" is used, e.g. "x?url=a" yields "a";
              // with no such marker, the web page opens without a url parameter.
              final String[] arg = url.split("url=", 2);
              target = arg != null && arg.length > 1 ? builder
                  .appendQueryParameter("url", Uri.decode(arg[1]))
                  .build() : builder.build();
            }

            final Context context = widget.getContext();
            if (context != null) {
              final Intent intent = new Intent(Intent.ACTION_VIEW, target);
              // Limiting the intent to the app's own package keeps the view inside this app; a
              // launch failure is caught so the touch still completes.
              intent.setPackage(context.getPackageName());
              intent.putExtra("com.android.browser.application_id", context.getPackageName());
              try {
                context.startActivity(intent);
              } catch (Exception e) {
                intent.toString();
              }
            }
          } else {
            link[0].onClick(widget);
          }
          if (listener != null) {
            listener.onLinkClicked();
          }
        } else if (action == MotionEvent.ACTION_DOWN) {
          Selection.setSelection(
              buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0])
          );
        }

        // Consuming both press and release on a link stops the default handler from also acting on
        // it.
        return true;
      } else {
        Selection.removeSelection(buffer);
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }

  public final void setListener(OnLinkClickListener listener) {
    this.listener = listener;
  }
}
