// Stand-in for Adobe Media's heartbeat configuration (MediaSDK is not served), under the obfuscated name its caller uses:
// a tracking server, b channel, c player name, d app version, e ovp, f ssl, g debug logging.
package com.adobe.primetime.va.simple;

public class b {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public boolean f;
    public boolean g;
}
