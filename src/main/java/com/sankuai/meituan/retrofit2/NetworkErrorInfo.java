package com.sankuai.meituan.retrofit2;

/**
 * What a failed request reports: its error number (an HTTP status, or a negative network error)
 * and the finer sub error number; without a finer one the sub error number is the error number.
 */
public final class NetworkErrorInfo {
    private final int errno;
    private final int subErrno;

    public NetworkErrorInfo(int errno) {
        this(errno, errno);
    }

    public NetworkErrorInfo(int errno, int subErrno) {
        this.errno = errno;
        this.subErrno = subErrno;
    }

    public int getErrno() {
        return errno;
    }

    public int getSubErrno() {
        return subErrno;
    }
}
