/*
 * Contract for objects that read and store an ETag value.
 */
package com.cytetec.mgodataaccess.model;

public interface ExpiringCachable
{
    public String getETag();
    public void setETag(String eTagValue);
}
