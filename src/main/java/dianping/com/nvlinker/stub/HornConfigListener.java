/*
 * Per-key listener of HornService.register, given a changed flag and config text.
 */
package dianping.com.nvlinker.stub;

public interface HornConfigListener {
    void onChanged(boolean changed, String config);
}
