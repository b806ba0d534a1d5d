/*
 * Final class with no members, holding no constants or behaviour.
 */
package com.lorrolio.uphoto.ui.view;

public final class UiConstants {
}
