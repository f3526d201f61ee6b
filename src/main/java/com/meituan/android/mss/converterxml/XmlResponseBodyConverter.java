/*
 * Reads an XML response into a new instance of a given class by reflection. convert hands the body
 * stream to parseXml and closes it afterwards. parseXml walks pull-parser events and matches tag
 * and attribute names case-insensitively to declared fields, and setFieldValue stores each value
 * converted to the field's type. While a list item is open, child tags fill that item instead of
 * the root object.
 */
package com.meituan.android.mss.converterxml;

import android.util.Xml;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class XmlResponseBodyConverter<T> implements Converter {
    public final Class<T> type;

    public XmlResponseBodyConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public final Object convert(Object value) throws IOException {

        ResponseBody responseBody = (ResponseBody) value;
        try {
            Object result = parseXml(responseBody.source(), this.type);
            if (result != null) {
                return result;
            }
            throw new IllegalStateException("Could not deserialize body as " + this.type);
        } catch (RuntimeException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // A failing close is only printed, so it never replaces the parsed result or an
            // exception already thrown.
            try {
                responseBody.source().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Sets every field whose name matches (ignoring case), converting the text to the field's primitive type
    public static void setFieldValue(Object target, String fieldName, String value) throws Exception {
        Field[] declaredFields = target.getClass().getDeclaredFields();
        // Only fields declared on the object's own class are searched, not inherited ones; a name
        // with no match leaves the object unchanged.
        for (int i = 0; i < declaredFields.length; i++) {
            if (declaredFields[i].getName().equalsIgnoreCase(fieldName)) {
                declaredFields[i].setAccessible(true);
                Class<?> fieldType = declaredFields[i].getType();
                if (fieldType == String.class) {
                    declaredFields[i].set(target, value);
                } else if (fieldType == Integer.TYPE) {
                    declaredFields[i].set(target, Integer.valueOf(Integer.parseInt(value)));
                } else if (fieldType == Float.TYPE) {
                    declaredFields[i].set(target, Float.valueOf(Float.parseFloat(value)));
                } else if (fieldType == Double.TYPE) {
                    declaredFields[i].set(target, Double.valueOf(Double.parseDouble(value)));
                } else if (fieldType == Long.TYPE) {
                    declaredFields[i].set(target, Long.valueOf(Long.parseLong(value)));
                } else if (fieldType == Short.TYPE) {
                    declaredFields[i].set(target, Short.valueOf(Short.parseShort(value)));
                } else if (fieldType == Boolean.TYPE) {
                    declaredFields[i].set(target, Boolean.valueOf(Boolean.parseBoolean(value)));
                } else {
                    // Other types, such as Integer or List, get the raw String, which Field.set
                    // rejects with IllegalArgumentException unless the field can hold a String.
                    declaredFields[i].set(target, value);
                }
            }
        }
    }

    // Maps tags onto fields of rootClass by name; a tag naming a List field starts a new list item
    public static Object parseXml(InputStream inputStream, Class<?> rootClass) throws Exception {
        XmlPullParser newPullParser = Xml.newPullParser();
        newPullParser.setInput(inputStream, "UTF-8");
        // Event codes follow XmlPullParser: 0 is START_DOCUMENT, 1 is END_DOCUMENT, 2 is START_TAG
        // and 3 is END_TAG; text and other events fall through to next().
        int eventType = newPullParser.getEventType();
        List list = null;
        String listFieldName = null;
        Object item = null;
        Object result = null;
        while (eventType != 1) {
            if (eventType != 0) {
                if (eventType != 2) {
                    // Only the end tag named like the list field closes the item and adds it to
                    // the list; item and listFieldName are set and cleared together.
                    if (eventType == 3 && item != null && listFieldName.equalsIgnoreCase(newPullParser.getName())) {
                        list.add(item);
                        item = null;
                        listFieldName = null;
                    }
                } else {
                    String name = newPullParser.getName();
                    Field[] declaredFields;
                    // Outside a list item, the attributes of every start tag, the root element
                    // included, go to the root object; for example, <Result Bucket="b"> sets a
                    // bucket field to "b".
                    if (item == null) {
                        declaredFields = result.getClass().getDeclaredFields();
                        int attributeCount = newPullParser.getAttributeCount();
                        for (int i = 0; i < attributeCount; i++) {
                            setFieldValue(result, newPullParser.getAttributeName(i), newPullParser.getAttributeValue(i));
                        }
                    } else {
                        declaredFields = item.getClass().getDeclaredFields();
                    }
                    for (int i = 0; i < declaredFields.length; i++) {
                        // The first matching field wins; a tag with no matching field is skipped,
                        // though its child tags are still visited.
                        if (declaredFields[i].getName().equalsIgnoreCase(name)) {
                            // The declared type must be exactly java.util.List; a field declared
                            // as ArrayList goes to the text branches instead.
                            if (declaredFields[i].getType().getName().equals("java.util.List")) {
                                Type genericType = declaredFields[i].getGenericType();
                                if (genericType instanceof ParameterizedType) {
                                    item = ((Class) ((ParameterizedType) genericType).getActualTypeArguments()[0]).newInstance();
                                    listFieldName = declaredFields[i].getName();
                                    // Outside an item, this tag's attributes were already applied
                                    // to the root above, so they land on both the root and the new
                                    // item.
                                    for (int attrIndex = 0; attrIndex < newPullParser.getAttributeCount(); attrIndex++) {
                                        setFieldValue(item, newPullParser.getAttributeName(attrIndex), newPullParser.getAttributeValue(attrIndex));
                                    }
                                    // One list serves the whole parse: it is attached to the first
                                    // List field met, and items from any later list tag join that
                                    // same list.
                                    if (list == null) {
                                        list = new ArrayList();
                                        declaredFields[i].setAccessible(true);
                                        declaredFields[i].set(result, list);
                                    }
                                }
                            } else if (item != null) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, which the next() below steps past; an element with
                                // child elements makes it throw XmlPullParserException.
                                setFieldValue(item, name, newPullParser.nextText());
                            } else {
                                setFieldValue(result, name, newPullParser.nextText());
                            }
                            break;
                        }
                    }
                }
                eventType = newPullParser.next();
            } else {
                result = rootClass.newInstance();
                eventType = newPullParser.next();
            }
        }
        return result;
    }
}
