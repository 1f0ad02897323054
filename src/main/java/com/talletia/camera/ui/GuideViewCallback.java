/*
 * Callback handed to a GuideView help overlay by whoever shows it.
 */
package com.talletia.camera.ui;

public interface GuideViewCallback {
}
