package com.cytetec.mgodataaccess.model.notifications;

/**
 * Checked exception carrying only a message; callers must catch or declare it.
 */
public class DNException extends Exception {
    public DNException(String message) {
        super(message);
    }
}
