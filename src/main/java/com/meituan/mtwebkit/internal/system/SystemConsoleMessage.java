/*
 * Builds an MTConsoleMessage from a platform ConsoleMessage, copying the text, source and line
 * number and mapping the message level.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.ConsoleMessage;

import com.meituan.mtwebkit.MTConsoleMessage;

public final class SystemConsoleMessage extends MTConsoleMessage {
    public SystemConsoleMessage(ConsoleMessage consoleMessage) {
        // Each platform level maps to the MT level of the same name. A null level, or any level
        // not matched, such as the platform DEBUG, becomes DEBUG.
        super(consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.messageLevel() == null ? MessageLevel.DEBUG : consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP ? MessageLevel.TIP : consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG ? MessageLevel.LOG : consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING ? MessageLevel.WARNING : consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR ? MessageLevel.ERROR : MessageLevel.DEBUG);
    }
}
