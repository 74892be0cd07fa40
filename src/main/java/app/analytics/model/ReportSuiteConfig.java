package app.analytics.model;

public class ReportSuiteConfig extends Payload {
    private String  rsid;

    private String  trackingServer;

    /**
     * Every constructor path overwrites this: false for a fresh config, or the source's value,
     * which may itself be null.
     */
    private Boolean ssl = null;

    public ReportSuiteConfig() {
        this(null);
    }

    /**
     * Sets RSID for this configuration
     *
     * @param rsid RSID
     */
    public void setRsid(String rsid) {
        this.rsid = rsid;
        putValue("rsid", rsid, null);
    }

    /**
     * Sets current tracking server for hit submission
     *
     * @param trackingServer Tracking server
     */
    public void setTrackingServer(String trackingServer) {
        this.trackingServer = trackingServer;
        putValue("tracking_server", trackingServer, null);
    }

    /**
     * @return Returns currently set RSID
     */
    public String getRsid() {
        return rsid;
    }

    /**
     * Returns SSL request parameter value.
     *
     * @return {@code true} if SSL is to be used to communicate with tracking server, {@code false} otherwise
     */
    public Boolean getSsl() {
        return ssl;
    }

    /**
     * @return Returns currently set tracking server
     */
    public String getTrackingServer() {
        return trackingServer;
    }

    /**
     * Copying goes through the setters so rsid, tracking_server and ssl all enter the map; the
     * default branch writes fields only, leaving the map empty.
     */
    public ReportSuiteConfig(ReportSuiteConfig other) {
        super("sc");
        if (other != null) {
            setRsid(other.getRsid());
            setTrackingServer(other.getTrackingServer());
            setSsl(other.getSsl());
        } else {
            rsid = "";
            trackingServer = "";
            ssl = false;
        }
    }

    /**
     * Updates SSL request parameter value.
     *
     * @param ssl {@code true} if SSL is to be used to communicate with tracking server, {@code false} otherwise
     */
    public void setSsl(Boolean ssl) {
        this.ssl = ssl;
        // ssl is the only value here stored with a format.
        putValue("ssl", ssl, Format.SHORT);
    }
}
