package com.brabelio.fandangonow.android.data.model;

/**
 * Answer of the up-next autoplay and watch-now calls. Only its errors are read; all state comes
 * from BaseObject.
 */
public class AutoPlayResponse extends BaseObject {

}
