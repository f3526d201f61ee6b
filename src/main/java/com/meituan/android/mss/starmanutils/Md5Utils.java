/*
 * Computes a lowercase 32-digit hex MD5 of a string. MessageDigest instances are reused from a
 * small shared pool guarded by the class lock. When MD5 is unavailable it falls back to the
 * decimal hashCode of the input.
 */
package com.meituan.android.mss.starmanutils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

public final class Md5Utils {
    public static final LinkedList<MessageDigest> digestPool = new LinkedList<MessageDigest>();

    public static String md5Hex(String input) {
        MessageDigest md5 = null;

        synchronized (Md5Utils.class) {
            if (!digestPool.isEmpty()) {
                md5 = digestPool.poll();
            }
        }

        if (md5 == null) {
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        String id;

        if (md5 != null) {
            md5.update(input.getBytes());
            byte[] bytes = md5.digest();
            BigInteger bigInteger = new BigInteger(1, bytes);
            // Signum 1 keeps the number non-negative and %032x zero-pads it, so a digest with
            // leading zero bytes still yields exactly 32 characters.
            id = String.format("%032x", bigInteger);
            md5.reset();
        } else {
            id = String.valueOf(input.hashCode());
        }

        if (md5 != null) {
            synchronized (Md5Utils.class) {
                // The pool keeps at most five digests and drops any beyond that. The reset above
                // leaves each pooled digest ready for the next caller.
                if (digestPool.size() < 5) {
                    digestPool.push(md5);
                }
            }
        }

        return id;
    }
}
