/*
 * Interface for a callback that receives an Operation together with an OperationStatus through
 * onOperationComplete.
 */
package com.brabelio.fandangonow.android.utils.interfaces;

import com.brabelio.fandangonow.android.utils.Operation;
import com.brabelio.fandangonow.android.utils.OperationStatus;

public interface IOperationCompleteListener {
    void onOperationComplete(Operation operation, OperationStatus status);
}
