/*
 * Read-only Serializable person record with a name, birth details and a Picture; all values arrive
 * only through deserialization.
 */
package com.brabelio.fandangonow.android.data.model.catalog;

import java.io.Serializable;

public class CatalogPerson implements Serializable {

    private String birthdate;
    private String birthplace;
    private String name;
    private Picture picture;

    public String getBirthdate() {
        return birthdate;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getName() {
        return name;
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * Non-static inner class, so each Picture holds a reference to its CatalogPerson, and
     * serializing a Picture also serializes that outer object; its height and width are strings,
     * not numbers.
     */
    public class Picture implements Serializable {
        String height;
        String url;
        String width;

        public String getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public String getWidth() {
            return width;
        }
    }
}
