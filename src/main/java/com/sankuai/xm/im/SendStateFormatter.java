/*
 * Builds a trace key from the message of a send state as its uuid and its id joined by a slash, or
 * the literal "null" when there is no message.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.base.trace.TraceKeyProvider;

public final class SendStateFormatter implements TraceKeyProvider {
    public SendStateFormatter() {
    }

    @Override
    public final String getKey(Object obj) {
        IMClient.SendState sendState = (IMClient.SendState) obj;
        // Only the message is checked here; a null sendState still throws.
        if (sendState.message == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(sendState.message.getMsgUuid());
        sb.append("/");
        sb.append(sendState.message.getMsgId());
        return sb.toString();
    }
}
