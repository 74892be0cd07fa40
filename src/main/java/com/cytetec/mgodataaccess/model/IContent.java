package com.cytetec.mgodataaccess.model;

/**
 * Minimal contract for anything identified by a content ID.
 */
public interface IContent {
    /**
     * Get the content ID
     *
     * @return id - the content ID
     */
    String getId();
}
