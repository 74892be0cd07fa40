/*
 * Wraps a single Terms value, read and replaced through its getter and setter, on top of the
 * BaseMgoObject base.
 */
package com.cytetec.mgodataaccess.model;

public class TermsOfService extends BaseMgoObject{
    private Terms terms;

    public Terms getTerms() {
        return terms;
    }

    public void setTerms(Terms terms) {
        this.terms = terms;
    }
}
