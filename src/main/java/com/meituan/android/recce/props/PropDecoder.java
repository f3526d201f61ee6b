package com.meituan.android.recce.props;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.gens.PropVisitor;

/** One generated prop: reads its value from the batch and hands it to the visitor. */
public interface PropDecoder {
    void accept(View view, BinReader binReader, PropVisitor visitor);
}
