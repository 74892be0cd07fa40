package com.cytetec.mgodataaccess.model;

import java.util.ArrayList;

/**
 * Adds offers, a hasOffers flag and rights to a media item. The flag is set separately from
 * setOffers, so nothing here keeps the two consistent.
 */
public interface IOfferable extends IMediaItem {

    /**
     * Set the Offers object for this movie
     *
     * @param offers offers object
     */
    void setOffers(Offers offers);

    /**
     * Get the Offers object for this movie
     *
     * @return Offers
     */
    Offers getOffers();

    /**
     * Set the true flag if movie has Offers, false otherwise
     *
     * @param hasOffers flag indicating if movie has Offers
     */
    void setHasOffers(boolean hasOffers);

    /**
     * Get the flag indicating if movie has Offers
     *
     * @return boolean flag indicating if movie is has Offers
     */
    boolean isHasOffers();

    /**
     * Get the rights list
     *
     * @return ArrayList<Right> - list of rights objects
     */
    ArrayList<Right> getRights();

    public void setLockerRights(ArrayList<Right> rights);
}
