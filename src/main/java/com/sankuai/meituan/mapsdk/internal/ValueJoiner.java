package com.sankuai.meituan.mapsdk.internal;

public final class ValueJoiner {

    public interface ValueProvider {

        String getValue();

    }

    /**
     * Returns null when there are no providers. Skips null providers and values that already
     * appear anywhere in the text so far, as a substring.
     */
    public static String join(String delimiter, ValueProvider... providers) {
        if (providers == null || providers.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i] != null && sb.indexOf(providers[i].getValue()) == -1) {
                sb.append(providers[i].getValue());
                if (i < providers.length - 1) {
                    sb.append(delimiter);
                }
            }
        }

        return sb.toString();
    }

}
