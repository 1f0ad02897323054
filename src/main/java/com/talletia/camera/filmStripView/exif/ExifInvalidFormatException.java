/*
 * Checked exception that carries only a message describing a format error.
 */
package com.talletia.camera.filmStripView.exif;

public class ExifInvalidFormatException extends Exception {
  public ExifInvalidFormatException(String msg) {
    super(msg);
  }
}
