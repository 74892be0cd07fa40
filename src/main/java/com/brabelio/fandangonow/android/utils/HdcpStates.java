/*
 * Holds the display labels for HDCP connection states, from disconnected and unprotected through
 * each protocol version from 1.0 up to 2.2.
 */
package com.brabelio.fandangonow.android.utils;

public class HdcpStates {
    public static String DISCONNECTED = "Disconnected";
    public static String UNPROTECTED = "Unprotected";
    public static String HDCP_1_0 = "HDCP-1.0";
    public static String HDCP_1_1 = "HDCP-1.1";
    public static String HDCP_1_2 = "HDCP-1.2";
    public static String HDCP_1_3 = "HDCP-1.3";
    public static String HDCP_1_4 = "HDCP-1.4";
    public static String HDCP_2_0 = "HDCP-2.0";
    public static String HDCP_2_1 = "HDCP-2.1";
    public static String HDCP_2_2 = "HDCP-2.2";

}
