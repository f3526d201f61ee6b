/*
 * Contract for a pluggable Brotli codec: it decodes a byte array, decompresses one file into
 * another and reports whether Brotli is available. Decode failures surface as BrotliException, an
 * IOException that carries a numeric error code.
 */
package com.sankuai.meituan.kernel.net;

import java.io.File;
import java.io.IOException;

public interface IBrotliService {
    /**
     * 将data解压
     *
     * @param data 待解压的数据
     * @return 返回解压后的数据
     */
    byte[] decodeData(byte[] data) throws BrotliException;

    /**
     * 将br文件解压，inputFile为被解压的文件，outFile为解压后的文件
     *
     * @param inputFile
     * @param outFile
     */
    int unzipBrotliFile(File inputFile, File outFile);

    /**
     * 判断是否支持BR压缩
     *
     * @return
     */
    boolean isSupportBrotli();


    class BrotliException extends IOException {

        /**
         * Set by whoever throws the exception and read back through getErrorCode.
         */
        private final int errorCode;

        public BrotliException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public final int getErrorCode() {
            return errorCode;
        }
    }

}
