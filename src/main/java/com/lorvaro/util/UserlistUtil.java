/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvaro.util;

public class UserlistUtil {
}
