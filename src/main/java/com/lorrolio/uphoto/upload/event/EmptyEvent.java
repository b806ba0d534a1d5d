/*
 * Declares a public class with no fields, whose instances carry no data.
 */
package com.lorrolio.uphoto.upload.event;

public class EmptyEvent {
    public EmptyEvent() {
    }
}
