package com.meituan.msc.lib.interfaces;

/** A host's resolver of font sources of its own schemes to a file path or URI the font can be read from. */
public interface FontUriResolver {
    boolean canResolve(String scheme);

    String resolve(String uri);
}
