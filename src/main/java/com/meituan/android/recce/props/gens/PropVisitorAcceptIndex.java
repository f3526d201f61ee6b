/*
 * Decoders for this package's base props are looked up by their index in a table that is filled
 * once, when the class loads. Each entry is a method reference, so the object that prop() returns
 * is fetched once at that point and reused for every later call. accept reads the value from the
 * reader and hands it to the visitor for the view.
 */
package com.meituan.android.recce.props.gens;

import android.util.SparseArray;
import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;

/** Dispatches a base prop by its INDEX_ID to the generated decoder of this package. */
public class PropVisitorAcceptIndex {
    private interface Decoder {
        void accept(View view, BinReader binReader, PropVisitor visitor);
    }

    /**
     * Keyed by int, so lookups need no boxing; if two props share an INDEX_ID, the later put
     * replaces the earlier one.
     */
    private static final SparseArray<Decoder> DECODERS = new SparseArray<>();

    static {
        DECODERS.put(Disabled.INDEX_ID, Disabled.prop()::accept);
        DECODERS.put(Elevation.INDEX_ID, Elevation.prop()::accept);
        DECODERS.put(Enable.INDEX_ID, Enable.prop()::accept);
        DECODERS.put(Flex.INDEX_ID, Flex.prop()::accept);
        DECODERS.put(FlexBasis.INDEX_ID, FlexBasis.prop()::accept);
        DECODERS.put(FontFamily.INDEX_ID, FontFamily.prop()::accept);
        DECODERS.put(FontSize.INDEX_ID, FontSize.prop()::accept);
        DECODERS.put(HardwareAccelerated.INDEX_ID, HardwareAccelerated.prop()::accept);
        DECODERS.put(Height.INDEX_ID, Height.prop()::accept);
        DECODERS.put(Html.INDEX_ID, Html.prop()::accept);
        DECODERS.put(ImportantForAccessibility.INDEX_ID, ImportantForAccessibility.prop()::accept);
        DECODERS.put(IncludeFontPadding.INDEX_ID, IncludeFontPadding.prop()::accept);
        DECODERS.put(IsShow.INDEX_ID, IsShow.prop()::accept);
        DECODERS.put(Left.INDEX_ID, Left.prop()::accept);
        DECODERS.put(LoadingText.INDEX_ID, LoadingText.prop()::accept);
        DECODERS.put(LoadingType.INDEX_ID, LoadingType.prop()::accept);
        DECODERS.put(Margin.INDEX_ID, Margin.prop()::accept);
        DECODERS.put(OnTouchcancel.INDEX_ID, OnTouchcancel.prop()::accept);
        DECODERS.put(OnTouchend.INDEX_ID, OnTouchend.prop()::accept);
        DECODERS.put(OnTouchmove.INDEX_ID, OnTouchmove.prop()::accept);
        DECODERS.put(OnTouchstart.INDEX_ID, OnTouchstart.prop()::accept);
    }

    /** False when no decoder of this package has that index. */
    public static boolean accept(int index, View view, BinReader binReader, PropVisitor visitor) {
        // get yields null for an index with no entry.
        Decoder decoder = DECODERS.get(index);
        // On false, nothing has been read from the reader, so the caller may still decode that
        // index by other means.
        if (decoder == null) {
            return false;
        }
        decoder.accept(view, binReader, visitor);
        return true;
    }
}
