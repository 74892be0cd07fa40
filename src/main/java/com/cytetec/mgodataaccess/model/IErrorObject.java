/*
 * Contract for objects that carry a list of errors, readable and replaceable.
 */
package com.cytetec.mgodataaccess.model;

import java.util.ArrayList;

public interface IErrorObject {
    ArrayList<Error> getErrors();
    void setErrors(ArrayList<Error> errors);
}
