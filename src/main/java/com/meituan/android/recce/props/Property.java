package com.meituan.android.recce.props;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.gens.PropVisitor;

/** A generated prop that carries no value in the batch (an event handler flag). */
public interface Property {
    void accept(View view, BinReader binReader, PropVisitor propVisitor);
}
