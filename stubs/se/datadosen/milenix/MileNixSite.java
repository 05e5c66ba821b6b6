// Stand-in for the host program's sign-in site: the Google Maps key comes from -DgoogleMapAPIKey.
package se.datadosen.milenix;

public class MileNixSite {

    private static final MileNixSite site = new MileNixSite();

    public static MileNixSite getInstance() {
        return site;
    }

    public String getGoogleMapAPIKey() {
        return System.getProperty("googleMapAPIKey", "");
    }
}
