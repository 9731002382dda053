package com.prilevex.controls;

/**
 * Refresh view driven by a triggerable offset, activation and waiting.
 */
public interface IRefreshView {
    // get triggerable offset of refresh view.
    int getTriggerableOffset();

    // activate refresh view
    void setTriggerable(boolean isTriggerable);

    // put refresh view into waiting state
    void setWaiting(boolean isWaiting);
}
