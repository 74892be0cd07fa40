package app.analytics.model;

public class AamData extends Payload {
    private String blob;

    private Long   locHint;

    public AamData() {
        this(null);
    }

    /**
     * @param blob New value for {@code blob}
     */
    public void setBlob(String blob) {
        this.blob = blob;
        putValue("blob", blob, null);
    }

    /**
     * @return Current value for  the {@code blob} key
     */
    public String getBlob() {
        return blob;
    }

    /**
     * @return Current value of the {@code loc_hint} key
     */
    public Long getLocHint() {
        return locHint;
    }

    /**
     * Copying goes through the setters so both keys enter the map, even when null; the default
     * branch sets fields only and leaves the map empty.
     */
    public AamData(AamData other) {
        super("aam");
        if (other != null) {
            setBlob(other.getBlob());
            setLocHint(other.getLocHint());
        } else {
            blob = "";
            locHint = null;
        }
    }

    /**
     * @param locHint New value for  {@code loc_hint}
     */
    public void setLocHint(Long locHint) {
        this.locHint = locHint;
        putValue("loc_hint", locHint, null);
    }
}
