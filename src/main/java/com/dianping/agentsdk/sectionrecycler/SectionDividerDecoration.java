/*
 * Draws an outline over each visible RecyclerView item so that consecutive items of one section
 * appear as a single framed block. Every item gets left and right lines. An item whose section id
 * differs from the previous position's gets a top line, corner accents and its wrapped header
 * text. An item whose id differs from the next position's gets a bottom line and accents. Section
 * ids and header text come from the SectionHeaderProvider. The paints and text buffers are reused
 * across items, so each item's drawing overwrites what the previous item left in them.
 */
package com.dianping.agentsdk.sectionrecycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.sectionrecycler.AdapterPositionResolver;

import java.util.ArrayList;

public final class SectionDividerDecoration extends RecyclerView.ItemDecoration {


    /**
     * Positions passed in are adapter positions, including the neighbours one before and one after
     * the item; a getSectionId result of -1 turns off the top edge test.
     */
    public static interface SectionHeaderProvider {
        String getHeaderText(int pos);
        int getSectionId(int pos);
    }

    /**
     * Scratch list of wrapped header lines, cleared and refilled for each header drawn.
     */
    public ArrayList<String> headerTexts;
    public String currentText;
    /**
     * Moved down one line height for each line drawn, so it ends just below the last header line.
     */
    public Rect headerRect;
    public Paint linePaint;
    public Paint accentPaint;
    public Paint bgPaint;
    public TextPaint textPaint;
    public SectionHeaderProvider provider;

    /**
     * Colors are packed ARGB ints. The accent stroke is 12px wide against 8px for the frame, and
     * the header background is drawn at alpha 180 of 255.
     */
    public SectionDividerDecoration(SectionHeaderProvider provider) {
        this.headerTexts = new ArrayList<String>();
        this.currentText = "";
        this.headerRect = new Rect();
        this.provider = provider;
        (this.linePaint = new Paint()).setColor(-16711936);
        this.linePaint.setStrokeWidth(8.0f);
        (this.accentPaint = new Paint()).setColor(-16776961);
        this.accentPaint.setStrokeWidth(12.0f);
        (this.textPaint = new TextPaint()).setTextSize(40.0f);
        this.textPaint.setColor(-1);
        (this.bgPaint = new Paint()).setColor(-12303292);
        this.bgPaint.setAlpha(180);
    }

    /**
     * RecyclerView's three-argument onDrawOver calls this overload by default, so it runs after
     * the items are drawn. Nothing is drawn when the provider or parent is null, and parent must
     * have an adapter.
     */
    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent) {
        if (!(this.provider == null || parent == null)) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // A parent that implements AdapterPositionResolver maps child views to adapter
                // positions itself; any other parent uses the standard lookup.
                int childAdapterPosition = parent instanceof AdapterPositionResolver ? ((AdapterPositionResolver) parent).resolveAdapterPosition(child) : parent.getChildAdapterPosition(child);
                boolean topmost = childAdapterPosition == 0;
                boolean bottommost = childAdapterPosition == parent.getAdapter().getItemCount() - 1;
                if (!(canvas == null || child == null)) {
                    // Widens the child's box to cover the canvas clip horizontally. A child at
                    // 20..380 with a clip of 0..400 becomes 0..400, while a child wider than the
                    // clip keeps its own edges.
                    Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    Rect clipBounds = canvas.getClipBounds();
                    if (rect.left > clipBounds.left) {
                        rect.left = clipBounds.left;
                    }
                    if (rect.right < clipBounds.right) {
                        rect.right = clipBounds.right;
                    }
                    // The 4px insets equal half of the 8px frame stroke, which is centred on the
                    // line, so the side lines stay inside the box. The first item is also inset at
                    // the top and the last item at the bottom.
                    Rect frame = new Rect(rect.left + 4, rect.top, rect.right - 4, rect.bottom);
                    if (topmost) {
                        frame.top += 4;
                    }
                    if (bottommost) {
                        frame.bottom -= 4;
                    }
                    canvas.save();
                    canvas.drawLine((float) frame.left, (float) frame.top, (float) frame.left, (float) frame.bottom, this.linePaint);
                    canvas.drawLine((float) frame.right, (float) frame.top, (float) frame.right, (float) frame.bottom, this.linePaint);
                    boolean isTop = false;
                    // Top edge: position 0 always gets one; any other position gets one only when
                    // both neighbouring ids are known and differ. Ids 3, 3, 5 give a top edge at
                    // position 2 only.
                    if (childAdapterPosition != 0) {
                        int preI = childAdapterPosition - 1;
                        SectionHeaderProvider sectionHeaderProvider = this.provider;
                        if (sectionHeaderProvider != null) {
                            int preId = sectionHeaderProvider.getSectionId(preI);
                            int curId = this.provider.getSectionId(childAdapterPosition);
                            if (!(curId == -1 || preId == -1)) {
                                if (curId != preId) {
                                    isTop = true;
                                } else {
                                    isTop = false;
                                }
                            }
                        }
                    } else {
                        isTop = true;
                    }
                    if (isTop) {
                        canvas.drawLine((float) frame.left, (float) frame.top, (float) frame.right, (float) frame.top, this.linePaint);
                        // Four accent strokes form 30px corner brackets, and the horizontal ones
                        // reach 4px beyond the frame corners.
                        canvas.drawLine((float) (frame.left - 4), (float) frame.top, (float) (frame.left + 30), (float) frame.top, this.accentPaint);
                        canvas.drawLine((float) frame.left, (float) frame.top, (float) frame.left, (float) (frame.top + 30), this.accentPaint);
                        canvas.drawLine((float) (frame.right - 30), (float) frame.top, (float) (frame.right + 4), (float) frame.top, this.accentPaint);
                        canvas.drawLine((float) frame.right, (float) frame.top, (float) frame.right, (float) (frame.top + 30), this.accentPaint);
                        // The label is requested only at section tops, and an empty one skips all
                        // text drawing.
                        String txt = this.provider.getHeaderText(childAdapterPosition);
                        if (!TextUtils.isEmpty(txt)) {
                            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
                            this.textPaint.getFontMetrics(fontMetrics);
                            this.headerTexts.clear();
                            // split the header text into lines that fit the item width
                            while (true) {
                                // Lines are at most width - 36px wide (16 + 20). For a 400px frame
                                // that is 364px. The loop ends when breakText returns a count of
                                // zero or less or reaches the text's last character, and the rest
                                // becomes the final line.
                                int count = this.textPaint.breakText(txt, 0, txt.length() - 1, true, (float) (frame.width() - 16 - 20), null);
                                if (count <= 0 || count >= txt.length() - 1) {
                                    break;
                                }
                                this.headerTexts.add(txt.substring(0, count));
                                txt = txt.substring(count);
                            }
                            this.headerTexts.add(txt);
                            // Each line is the font's full height plus 10px. The baseline sits
                            // 10px below the line top minus the ascent, so with an ascent of -30
                            // it falls 40px below the top.
                            int textHeight = (int) (fontMetrics.bottom - fontMetrics.top) + 10;
                            // The label band starts 4px inside the left frame line and runs to the
                            // right one.
                            this.headerRect.left = frame.left + 4;
                            this.headerRect.top = frame.top;
                            this.headerRect.bottom = this.headerRect.top + textHeight;
                            this.headerRect.right = frame.right;
                            for (int lineIndex = 0; lineIndex < this.headerTexts.size(); lineIndex++) {
                                this.currentText = this.headerTexts.get(lineIndex);
                                // Empty lines are skipped without advancing the band, so they
                                // leave no gap.
                                if (!TextUtils.isEmpty(this.currentText)) {
                                    canvas.drawRect(this.headerRect, this.bgPaint);
                                    canvas.drawText(this.currentText, 0, this.currentText.length(), (float) (this.headerRect.left + 10), ((float) (this.headerRect.top + 10)) - fontMetrics.ascent, this.textPaint);
                                    this.headerRect.top += textHeight;
                                    this.headerRect.bottom += textHeight;
                                }
                            }
                        }
                    }
                    // from here on the flag marks the bottom edge of a section
                    isTop = true;
                    // Bottom edge: the last position always gets one; any other position gets one
                    // whenever its id and the next id differ. Unlike the top test, -1 is compared
                    // like any other id.
                    if (childAdapterPosition != parent.getAdapter().getItemCount() - 1) {
                        int nxtI = childAdapterPosition + 1;
                        SectionHeaderProvider sectionHeaderProvider = this.provider;
                        isTop = false;
                        if (sectionHeaderProvider != null) {
                            int nxtId = sectionHeaderProvider.getSectionId(nxtI);
                            isTop = this.provider.getSectionId(childAdapterPosition) != nxtId;
                        }
                    }
                    if (isTop) {
                        canvas.drawLine((float) frame.left, (float) frame.bottom, (float) frame.right, (float) frame.bottom, this.linePaint);
                        canvas.drawLine((float) (frame.left - 4), (float) frame.bottom, (float) (frame.left + 30), (float) frame.bottom, this.accentPaint);
                        canvas.drawLine((float) frame.left, (float) (frame.bottom - 30), (float) frame.left, (float) frame.bottom, this.accentPaint);
                        // The right-hand vertical accent runs 4px below the bottom line, while the
                        // right horizontal one stops at the corner.
                        canvas.drawLine((float) frame.right, (float) (frame.bottom - 30), (float) frame.right, (float) (frame.bottom + 4), this.accentPaint);
                        canvas.drawLine((float) (frame.right - 30), (float) frame.bottom, (float) frame.right, (float) frame.bottom, this.accentPaint);
                    }
                    // Pairs with the save above; no transform or clip is changed in between.
                    canvas.restore();
                }
            }
        }
    }

}
