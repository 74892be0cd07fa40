/*
 * Message whose constructor sets the public type field to toggle_cc, which getType then returns.
 */
package com.cytetec.mgodataaccess.model.castmessage;

public class ToggleCCMessage {
    public String type;

    public ToggleCCMessage() {
        type = "toggle_cc";
    }

    public String getType() {
        return type;
    }
}
