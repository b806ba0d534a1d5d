/*
 * Four media categories: IMAGE, VIDEO, AUDIO, plus ALL.
 */
package com.lorrolio.uphoto.entity;

public enum FileType {
  IMAGE, VIDEO, AUDIO,ALL
}
