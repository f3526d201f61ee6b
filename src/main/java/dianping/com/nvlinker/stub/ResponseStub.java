package dianping.com.nvlinker.stub;

import java.util.HashMap;

/**
 * The view of a network response that the linked libraries read: status, headers, body and
 * whether it succeeded.
 */
public interface ResponseStub {
    int statusCode();

    HashMap<String, String> headers();

    byte[] result();

    boolean isSuccess();
}
