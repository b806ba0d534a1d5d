/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.lorrolio.uphoto.utils

class UtilsStabilityHolder
