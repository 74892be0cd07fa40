/*
 * Base for tasks that report completion: a subclass implements start, records its outcome through
 * setStatus and mErrorMessage, then calls finish, which hands the operation and its status to the
 * listener.
 */
package com.brabelio.fandangonow.android.utils;

import com.brabelio.fandangonow.android.utils.interfaces.IOperationCompleteListener;

public abstract class Operation {

    protected IOperationCompleteListener onCompleteListener = null;
    protected OperationStatus mStatus = OperationStatus.NOT_STARTED;
    protected String mErrorMessage = "";

    public abstract void start();

    /**
     * A listener set after finish runs is never told; with no listener, finish does nothing.
     */
    public void finish(){
        if(onCompleteListener != null){
            onCompleteListener.onOperationComplete(this, mStatus);
        }
    }

    public String getErrorMessage(){
        return this.mErrorMessage;
    }
    public OperationStatus getStatus(){
        return this.mStatus;
    }

    public void setOnCompleteListener(IOperationCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setStatus(OperationStatus status){
        this.mStatus = status;
    }
}
