/*
 * Unchecked exception carrying a message about an unacceptable output format.
 */
package com.dianping.video.videofilter.transcoder.engine;

public class InvalidOutputFormatException extends RuntimeException {

    public InvalidOutputFormatException(String detailMessage) {
        super(detailMessage);
    }

}
