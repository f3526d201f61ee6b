/*
 * An IOException subtype with only the no-argument constructor, so it carries no message.
 */
package com.meituan.dio.exception;

import java.io.IOException;

public class NonDioFileException extends IOException {

}
