package com.cytetec.application.interfaces;

/**
 * Told when the start-up sequence's device config operation has finished.
 */
public interface IDeviceConfigOperationCompleteListener {
    void onDeviceConfigOperationComplete();
}
