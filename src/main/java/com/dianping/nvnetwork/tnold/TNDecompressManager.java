/*
 * Picks the decompressors for an incoming compress type, using the same type groups as the
 * compression side. Each select method stores its choice in an instance field and returns it, so
 * the field holds the last choice made. fallbackToPlain tells the handler, resets both fields to
 * the plain decompressors and records a metric. A later select call replaces those plain
 * decompressors again.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.tnold.zip.BodyDecompressor;
import com.dianping.nvnetwork.tnold.zip.HeaderDecompressor;
import com.dianping.nvtunnelkit.ext.TunnelMonitor;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

/**
 * 管理解压器选择与降级。
 */
public final class TNDecompressManager<C extends TNBaseConnection> {

    /**
     * Static, shared by every instance; only tnZipDecompressor is built for each instance.
     */
    public static final HeaderDecompressor plainZipDecompressor;
    public static final BodyDecompressor plainHpackDecompressor;

    public static final HeaderDecompressor secureZipDecompressor;
    public static final BodyDecompressor secureHpackDecompressor;

    static {
        AppUtils.makeTag("TNDecompressManager");
        plainZipDecompressor = CustomerServiceUtils.createDecoder(0);
        plainHpackDecompressor = CustomerServiceUtils.createEncoder(0);
        secureZipDecompressor = CustomerServiceUtils.createDecoder(2);
        secureHpackDecompressor = CustomerServiceUtils.createEncoder(2);
    }

    public final HeaderDecompressor tnZipDecompressor;
    public TunnelHandler<C> tunnelHandler;

    public HeaderDecompressor zipDecompressor;
    public BodyDecompressor hpackDecompressor;

    public TNDecompressManager(TunnelHandler<C> tunnelHandler) {
        this.tunnelHandler = tunnelHandler;
        int compressType = (tunnelHandler.getCompressConfig()).compressType;
        boolean compressEnabled = (tunnelHandler.getCompressConfig()).compressEnabled;
        this.tnZipDecompressor = CustomerServiceUtils.createDecoder(3);
    }

    /**
     * 根据压缩类型选择解压器。
     */
    public final BodyDecompressor selectHpackDecompressor(int compressType) {
        // Types 2, 4 and 5 use secureHpackDecompressor; any other type, including 0 or an unknown
        // value, uses the plain one.
        if (compressType != 2
                && compressType != 4
                && compressType != 5) {
            this.hpackDecompressor = plainHpackDecompressor;
        } else {
            this.hpackDecompressor = secureHpackDecompressor;
        }
        return this.hpackDecompressor;
    }

    /**
     * 根据压缩类型选择解压器。
     */
    public final HeaderDecompressor selectZipDecompressor(int compressType) {
        // Types 1 and 2 use secureZipDecompressor, types 3, 4 and 104 use this instance's
        // tnZipDecompressor, and the rest use the plain one. Example: type 4 gives
        // tnZipDecompressor here and secureHpackDecompressor in the method above.
        if (compressType != 1
                && compressType != 2) {
            if (compressType != 3
                    && compressType != 4
                    && compressType != 104) {
                this.zipDecompressor = plainZipDecompressor;
            } else {
                this.zipDecompressor = this.tnZipDecompressor;
            }
        } else {
            this.zipDecompressor = secureZipDecompressor;
        }
        return this.zipDecompressor;
    }

    /**
     * 降级到无压缩模式（设置新的解压器）。
     */
    public final void fallbackToPlain() {
        // There is no once-only guard here, so each call notifies the handler and records the
        // metric again.
        this.tunnelHandler.onCompressFallback();
        this.zipDecompressor = plainZipDecompressor;
        this.hpackDecompressor = plainHpackDecompressor;
        TunnelMonitor.getInstance().pv4(0, "shark_decompress_exp", 0, 2, -1, 0, 0, 0, null, null);
    }
}
