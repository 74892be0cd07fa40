/*
 * Serializable holder for a person's biography; only gender and picture can be read, and the list
 * fields are raw Lists with no element type.
 */
package com.brabelio.fandangonow.android.data.model.search;

import java.io.Serializable;
import java.util.List;

public class PersonBio implements Serializable {

    private String gender;
    private PersonBioPicture picture;
    private String bioMain;
    private List personVideos;
    private String name;
    private String id;
    private List filmography;
    private List roles;
    private String birthdate;
    private List tv;

    public PersonBio() {

    }

    public String getGender() {
        return gender;
    }

    public PersonBioPicture getPicture() {
        return picture;
    }
}
