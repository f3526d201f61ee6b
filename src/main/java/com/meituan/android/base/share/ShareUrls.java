/*
 * Builds and parses share links without any shared state. buildShareUrl adds tracking query
 * parameters to a URL; extractAppshareId and extractIndex pull fields out of a source string by
 * splitting on fixed markers; getLchParam reads lch from a URI or from the URI nested in its url
 * parameter.
 */
package com.meituan.android.base.share;

import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public final class ShareUrls {

    public static final String buildShareUrl(final String url,
            final String campaign, final String medium) {
        final Uri.Builder builder = Uri.parse(url).buildUpon();

        // The term is a run of letter-tagged fields: with campaign "c" and medium "m" it starts
        // "AandroidBgroupCnullDcEm", and a null campaign becomes "Dnull" through string
        // concatenation.
        final StringBuilder utmTerm = new StringBuilder()
                .append("Aandroid")
                .append("Bgroup")
                .append("Cnull")
                .append("D" + campaign)
                .append("E" + medium);

        // timestamp, 64 zeros and three random digits
        StringBuilder logid = new StringBuilder();
        // With the 14-digit local timestamp, the zeros and the random digits, the G field is
        // always 81 characters long.
        logid.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        for (int k = 0; k < 64; k++) {
            logid.append("0");
        }
        StringBuilder mills = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            mills.append(random.nextInt(10));
        }
        logid.append(mills.toString());
        utmTerm.append("G" + logid.toString());

        // Each check searches the whole raw URL text, so the name appearing anywhere in it, even
        // inside another value, keeps that parameter from being added.
        if (!url.contains("utm_term")) {
            builder.appendQueryParameter("utm_term", utmTerm.toString());
        }
        if (!url.contains("utm_source")) {
            builder.appendQueryParameter("utm_source", "appshare");
        }
        if (!url.contains("utm_medium")) {
            builder.appendQueryParameter("utm_medium", "androidweb");
        }
        return builder.toString();
    }

    /**
     * Returns the text after the last "appshare_" up to the first "___", or "" for empty input or
     * a missing marker; "x_appshare_42___y" gives "42".
     */
    public static String extractAppshareId(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String[] shareIds = source.split("appshare_");
        String shareId = "";
        if (shareIds.length > 1) {
            try {
                shareId = shareIds[shareIds.length - 1].split("___")[0];
            } catch (NumberFormatException ignore) {
            }
        }
        return shareId;
    }

    /**
     * Parses the text after the last "A" as an integer, so "xA12" gives 12; empty input, no "A" or
     * a non-numeric tail gives -1.
     */
    public static int extractIndex(String source) {
        if (TextUtils.isEmpty(source)) {
            return -1;
        }
        String[] indexs = source.split("A");
        int index = -1;
        if (indexs.length > 1) {
            try {
                index = Integer.parseInt(indexs[indexs.length - 1]);
            } catch (NumberFormatException ignore) {
            }
        }
        return index;
    }

    /**
     * Prefers the URI's own lch; if that is empty, reads lch from the URI held in the url
     * parameter, so "?url=http%3A%2F%2Fh%2Fp%3Flch%3Dab" gives "ab".
     */
    public static String getLchParam(Uri uri) {
        String lch = "";
        try {
            lch = uri.getQueryParameter("lch");
            if (TextUtils.isEmpty(lch)) {
                String urlStr = uri.getQueryParameter("url");
                urlStr = Uri.decode(urlStr);
                if (!TextUtils.isEmpty(urlStr)) {
                    Uri parse = Uri.parse(urlStr).buildUpon().build();
                    lch = parse.getQueryParameter("lch");
                }
            }
        } catch (Exception ignore) {
        }
        return lch;
    }
}
