/*
 * Carries the FacadeToken returned by a login as a Parcelable model, parcelled after whatever
 * fields BaseMgoObject writes.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabelio.fandangonow.android.data.model.FacadeToken;

public class  LoginResponse extends BaseMgoObject implements Parcelable {

    private FacadeToken token;

    // parcelable implementation
    public LoginResponse(Parcel in) {
        super(in);

        // The token travels as a Java Serializable, so the cast back to FacadeToken relies on
        // writeToParcel having written that type; a null token reads back as null.
        this.token = (FacadeToken) in.readSerializable();
    }



    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    public LoginResponse () {
        super();


    }
    public FacadeToken getToken() {
        return token;
    }

    public void setToken(FacadeToken token) {
        this.token = token;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first to match the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);

        dest.writeSerializable(this.token);
    }
}
