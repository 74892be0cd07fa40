/*
 * Wraps the list of Error entries from a failed call's body.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Error body of a failed call: {"errors":[{"errorCode","errorMessage"}]}.
 */
public class Errors implements Serializable {

    /**
     * Starts as an empty list rather than null, unlike BaseObject's list, so it reads empty unless
     * something stores null.
     */
    private List<Error> errors = new ArrayList<>();

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }
}
