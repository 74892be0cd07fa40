package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Superclass of the responses that can carry errors in a successful body.
 */
public class BaseObject implements Serializable {
    protected List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }
}
