/*
 * Builds a trace key for a message from its uuid and its id joined by a slash; for example, uuid
 * "ab" with id 7 gives "ab/7".
 */
package com.sankuai.xm.im;

import com.sankuai.xm.base.trace.TraceKeyProvider;
import com.sankuai.xm.im.message.bean.WatermarkHolder;

public final class MessageKeyFormatter implements TraceKeyProvider {
    public MessageKeyFormatter() {
    }

    @Override
    public final String getKey(Object obj) {
        // Any argument that is not a WatermarkHolder makes this cast throw ClassCastException.
        WatermarkHolder message = (WatermarkHolder) obj;
        StringBuilder sb = new StringBuilder();
        sb.append(message.getMsgUuid());
        sb.append("/");
        sb.append(message.getMsgId());
        return sb.toString();
    }
}
