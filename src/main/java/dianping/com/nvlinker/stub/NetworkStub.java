package dianping.com.nvlinker.stub;

import java.util.Map;

/**
 * The network that the linker's URL handler sends its requests through: one request out, its
 * response back.
 */
public interface NetworkStub {
    ResponseStub execSync(String url, String method, Map<String, String> headers, byte[] body, int timeoutMillis);
}
