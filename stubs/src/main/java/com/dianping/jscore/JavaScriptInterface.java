// Stand-in for the JS core runtime (a native JavaScript engine, not rebuilt): a native object that
// scripts call by name.
package com.dianping.jscore;

public interface JavaScriptInterface {
    Value exec(Value[] args);
}
