/*
 * Checked exception that converters declare for unparseable JSON, built from a message or a cause.
 */
package com.meituan.android.turbo.exceptions;

public class JsonParseException extends Exception {

  public JsonParseException(String message) {
    super(message);
  }

  public JsonParseException(Throwable throwable) {
    super(throwable);
  }

}
