/*
 * Unchecked exception for a failed version check, using a fixed message about an invalid server
 * response or wrapping a cause.
 */
package com.meituan.android.upgrade;

public class UpgradeException extends RuntimeException {

    public UpgradeException(){
        super("server response not valid!");
    }

    public UpgradeException(Throwable e){
        super(e);
    }
}
