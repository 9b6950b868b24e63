package com.jalvomex.videoshowpro;

/**
 * File picker dialog. VideoEditorActivity only declares a field of this type and calls nothing on it.
 */
public class SimpleFileDialog {
}
