/*
 * Describes one library filter row: the filter type, a display name, and the sort field and
 * direction to apply. Every value is set once in the constructor and only read back, so a
 * descriptor cannot be changed after it is built.
 */
package com.brabelio.fandangonow.android.data.model;

import com.brabelio.fandangonow.android.data.model.enums.LibraryFilterType;
import com.brabelio.fandangonow.android.data.model.enums.LibrarySortOrder;
import com.brabelio.fandangonow.android.data.model.enums.LibrarySortType;

import java.io.Serializable;

public class LibraryFilterRowDescriptor implements Serializable {

    private String mName;
    private LibraryFilterType mType;
    private LibrarySortType mSortType;
    /**
     * Only this field is declared final, yet none of the fields has a setter, so none of them can
     * be reassigned from outside the class.
     */
    private final LibrarySortOrder mSortOrder;

    public LibraryFilterRowDescriptor(LibraryFilterType type, String name, LibrarySortType sortType, LibrarySortOrder sortOrder) {
        this.mName = name;
        this.mType = type;
        this.mSortType = sortType;
        this.mSortOrder = sortOrder;
    }


    public String getName() {
        return this.mName;
    }

    public LibrarySortOrder getSortOrder(){
        return mSortOrder;
    }

    public LibrarySortType getSortType() {
        return this.mSortType;
    }

    public LibraryFilterType getType() {
        return this.mType;
    }

}
