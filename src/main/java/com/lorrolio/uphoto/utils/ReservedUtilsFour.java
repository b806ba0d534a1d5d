package com.lorrolio.uphoto.utils;

/**
 * Reserved utility placeholder.
 */
public final class ReservedUtilsFour {
}
