// Stand-in for the host program's XMP manager: a photo's edited location in its sidecar "<photo>.xmp".
package se.datadosen.milenix;

import com.adobe.internal.xmp.XMPConst;
import com.adobe.internal.xmp.XMPError;
import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.GpsDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;

public class XmpManager {

    private final File image;
    private final File sidecar;
    private XMPMeta meta;

    public XmpManager(File image) {
        this.image = image;
        sidecar = new File(image.getPath() + ".xmp");
    }

    private XMPMeta meta() throws XMPException {
        if (meta == null) {
            try {
                meta = sidecar.exists() ? XMPMetaFactory.parseFromBuffer(Files.readAllBytes(sidecar.toPath()))
                        : XMPMetaFactory.create();
            } catch (IOException ex) {
                throw new XMPException(ex.toString(), XMPError.BADSTREAM, ex);
            }
        }
        return meta;
    }

    public String getGpsLocation() throws XMPException {
        String lat = meta().getPropertyString(XMPConst.NS_EXIF, "GPSLatitude");
        String lon = meta().getPropertyString(XMPConst.NS_EXIF, "GPSLongitude");
        if (lat != null && lon != null) {
            return toGpsLocation(fromXmp(lat), fromXmp(lon));
        }
        Metadata m = new AlbumObject(image).getMetadata().getMetadata();
        GpsDirectory dir = m == null ? null : m.getFirstDirectoryOfType(GpsDirectory.class);
        GeoLocation loc = dir == null ? null : dir.getGeoLocation();
        return loc == null ? null : toGpsLocation(loc.getLatitude(), loc.getLongitude());
    }

    public void setGpsLocation(String loc) {
        String[] parts = loc.split(", *");
        try {
            if (loc.isBlank()) {
                meta().deleteProperty(XMPConst.NS_EXIF, "GPSLatitude");
                meta().deleteProperty(XMPConst.NS_EXIF, "GPSLongitude");
            } else if (parts.length == 2) {
                String lat = toXmp(Double.parseDouble(parts[0]), 'N', 'S');
                String lon = toXmp(Double.parseDouble(parts[1]), 'E', 'W');
                meta().setProperty(XMPConst.NS_EXIF, "GPSLatitude", lat);
                meta().setProperty(XMPConst.NS_EXIF, "GPSLongitude", lon);
            } else {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Not a GPS location: " + loc);
        } catch (XMPException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void save() throws IOException {
        try (OutputStream out = new FileOutputStream(sidecar)) {
            XMPMetaFactory.serialize(meta(), out);
        } catch (XMPException ex) {
            throw new IOException(ex);
        }
    }

    public static String toGpsLocation(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }

    /** XMP's GPS coordinate form "DDD,MM.mmmmmmK". */
    private static String toXmp(double degrees, char positive, char negative) {
        double abs = Math.abs(degrees);
        int whole = (int) abs;
        return String.format(Locale.US, "%d,%.6f%c", whole, (abs - whole) * 60, degrees < 0 ? negative : positive);
    }

    private static double fromXmp(String coordinate) {
        int end = coordinate.length() - 1;
        String[] parts = coordinate.substring(0, end).split(",");
        double degrees = Integer.parseInt(parts[0]) + Double.parseDouble(parts[1]) / 60;
        return "SW".indexOf(coordinate.charAt(end)) >= 0 ? -degrees : degrees;
    }
}
