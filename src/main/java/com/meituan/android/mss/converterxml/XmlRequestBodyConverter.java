/*
 * Turns an object into an XML request body: convert calls toXml and wraps the text's bytes with an
 * XML content type. toXml writes output only for a CompleteMultipartUpload, emitting one Part
 * element per list entry through writeElement. For null or any other object it returns an empty
 * string, which becomes an empty body.
 */
package com.meituan.android.mss.converterxml;

import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.Part;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBodies;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class XmlRequestBodyConverter<T> implements Converter {

    @Override
    public final Object convert(Object value) throws IOException {

        String xml;
        // Checked exceptions other than IOException, such as those from the pull-parser factory,
        // are wrapped in RuntimeException, so convert only needs to declare IOException.
        try {
            xml = toXml(value);
        } catch (RuntimeException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return RequestBodies.createFromBytes(xml.getBytes(), "application/xml; charset=UTF-8");
    }

    public static void writeElement(XmlSerializer xmlSerializer, String elementName, String content) throws IOException {
        // A null value writes no element at all, so a Part without an ETag, lastModified or size
        // simply lacks that child instead of having an empty one.
        if (content != null) {
            xmlSerializer.startTag("", elementName);
            xmlSerializer.text(content);
            xmlSerializer.endTag("", elementName);
        }
    }

    public static String toXml(Object object) throws Exception {
        String result = "";
        if (object != null) {
            StringWriter stringWriter = new StringWriter();
            XmlSerializer newSerializer = XmlPullParserFactory.newInstance().newSerializer();
            newSerializer.setOutput(stringWriter);
            if (object instanceof CompleteMultipartUpload) {
                CompleteMultipartUpload completeMultipartUpload = (CompleteMultipartUpload) object;
                newSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                newSerializer.startDocument("UTF-8", null);
                newSerializer.startTag("", "CompleteMultipartUpload");
                List<Part> list = completeMultipartUpload.parts;
                // A null or empty parts list still yields an empty CompleteMultipartUpload element
                // with no Part children.
                if (list != null) {
                    for (Part part : list) {
                        newSerializer.startTag("", "Part");
                        // PartNumber is a primitive long, so it is always written, as 0 when never
                        // set.
                        writeElement(newSerializer, "PartNumber", String.valueOf(part.PartNumber));
                        writeElement(newSerializer, "ETag", part.ETag);
                        writeElement(newSerializer, "LastModified", part.lastModified);
                        writeElement(newSerializer, "Size", part.size);
                        newSerializer.endTag("", "Part");
                    }
                }
                newSerializer.endTag("", "CompleteMultipartUpload");
                newSerializer.endDocument();
                // Only the text after the first "?>" is kept, so output starting "<?xml
                // ...?><CompleteMultipartUpload>" is returned from "<CompleteMultipartUpload>"
                // onward; anything right after the declaration, such as a line break, stays.
                String output = stringWriter.toString();
                // Drop the leading XML declaration
                result = (output == null || !output.startsWith("<?xml")) ? output : output.substring(output.indexOf("?>") + 2);
            }
        }
        return result;
    }
}
