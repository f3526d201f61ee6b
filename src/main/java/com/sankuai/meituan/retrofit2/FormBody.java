/*
 * Builds an application/x-www-form-urlencoded body from matching name and value lists. The builder
 * canonicalizes each pair before storing it. The body joins pairs as name=value separated by "&"
 * in UTF-8. The same routine either writes to a stream or counts the bytes for contentLength.
 */
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FormBody implements RequestBody {

    public final List<String> names;
    public final List<String> values;

    public FormBody(List<String> names, List<String> values) {
        // Both lists are copied and wrapped unmodifiable, so later changes to the builder's lists
        // do not reach this body. Index i of names pairs with index i of values, so values needs
        // at least as many entries as names.
        this.names = Collections.unmodifiableList(new ArrayList<String>(names));
        this.values = Collections.unmodifiableList(new ArrayList<String>(values));
    }

    public long writeInternal(OutputStream out, boolean counting) throws IOException {
        long size = 0;

        // When counting, the given stream is ignored and the bytes go into a fresh in-memory
        // buffer whose size is returned; when not counting, the result is 0.
        if (counting) {
            out = new ByteArrayOutputStream();
        }

        for (int i = 0, length = names.size(); i < length; i++) {
            // For names [a, b] and values [1, 2] this writes "a=1&b=2", which is 7 bytes.
            String output = (i > 0 ? "&" : "") + names.get(i) + "=" + values.get(i);
            out.write(output.getBytes("UTF-8"));
        }

        if (counting) {
            size = ((ByteArrayOutputStream) out).size();
            out.close();
        }

        return size;
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        writeInternal(out, false);
    }

    @Override
    public long contentLength() {
        long result;

        try {
            // Measures by serializing the whole body once; any error, such as a values list that
            // is too short, gives -1.
            result = writeInternal(null, true);
        } catch (Throwable e) {
            result = -1;
        }

        return result;
    }

    public String getName(int index) {
        return names.get(index);
    }

    public String getValue(int index) {
        return values.get(index);
    }

    /**
     * The number of pairs, taken from names.
     */
    public int size2() {
        return names.size();
    }

    /**
     * FormBody 构造类
     */
    public static final class FormBodyBuilder {

        public final ArrayList names = new ArrayList(); // preserve parameters key
        public final ArrayList values = new ArrayList(); // preserve parameters value

        /**
         * Add a key-value pair.
         *
         * @param name  key.
         * @param value value.
         * @return this.
         */
        public FormBodyBuilder add(String name, String value) {
            // A null name or value drops the whole pair, which keeps both lists the same length.
            if (name != null && value != null) {
                this.names.add(HttpUrl.canonicalize(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                this.values.add(HttpUrl.canonicalize(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            }

            return this;
        }

        /**
         * Add a key-value pair, while both <code>name</code> and <code>value</code> are already urlencoded.
         *
         * @param name  key.
         * @param value value.
         * @return this.
         */
        public FormBodyBuilder addEncoded(String name, String value) {
            if (name != null && value != null) {
                // Differs from add only in passing true as the third argument to canonicalize.
                this.names.add(HttpUrl.canonicalize(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, true));
                this.values.add(HttpUrl.canonicalize(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, true));
            }

            return this;
        }

        /**
         * Build FormBody.
         *
         * @return FormBody.
         */
        public FormBody build() {
            return new FormBody(this.names, this.values);
        }
    }
}
