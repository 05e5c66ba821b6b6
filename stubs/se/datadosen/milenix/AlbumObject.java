// Stand-in for the host program's album object: a photo or folder on disk.
package se.datadosen.milenix;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AlbumObject {

    private final File file;

    public AlbumObject(File file) {
        this.file = file;
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    public AlbumObject getParent() {
        return new AlbumObject(file.getParentFile());
    }

    public List<AlbumObject> getChildren() {
        File[] files = file.listFiles(f -> !f.isHidden() && !f.getName().endsWith(".xmp"));
        Arrays.sort(files);
        return Arrays.stream(files).map(AlbumObject::new).collect(Collectors.toList());
    }

    public XmpManager getXmpManager() {
        return isFolder() ? null : new XmpManager(file);
    }

    public ImageMetadata getMetadata() {
        return new ImageMetadata();
    }

    @Override
    public String toString() {
        return file.getName();
    }

    public class ImageMetadata {

        public Metadata getMetadata() {
            try {
                return isFolder() ? null : ImageMetadataReader.readMetadata(file);
            } catch (ImageProcessingException | IOException ex) {
                return null;
            }
        }
    }
}
