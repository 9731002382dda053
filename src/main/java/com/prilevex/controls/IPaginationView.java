/*
 * Pressed and waiting state setters for a pagination view.
 */
package com.prilevex.controls;

public interface IPaginationView {
    void setPressed(boolean pressed);
    void setWaiting(boolean waiting);
}
