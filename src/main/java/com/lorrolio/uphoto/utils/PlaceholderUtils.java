/*
 * Declares a final class that has no fields or methods.
 */
package com.lorrolio.uphoto.utils;

public final class PlaceholderUtils {
}
