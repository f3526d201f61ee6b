package com.meituan.msc.jse.bridge;

/** An object whose methods are exposed to JS under a name (registerJSObject). */
public interface JavaFunctionsInterface {
}
