package dianping.com.nvlinker.stub;

/**
 * Told before each log write that carries a header.
 */
public interface HeaderListener {
    void onHeader();
}
