// Stand-in for the host program's listener to the edit panel's selected album object.
package se.datadosen.milenix;

public interface EditListener {

    void setAlbumObject(AlbumObject ao);
}
