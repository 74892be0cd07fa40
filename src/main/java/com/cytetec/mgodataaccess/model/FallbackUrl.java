/*
 * Holds an alternative URL with its DRM type as a raw string.
 */
package com.cytetec.mgodataaccess.model;

public class FallbackUrl
{

    private String url;
    private String drmType;
}
