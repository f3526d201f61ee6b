package com.meituan.msc.modules.api.input;

/** Listens to a container's text input events (keyboard shown, hidden, confirmed). */
public interface InputEventListener {
}
