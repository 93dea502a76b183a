/*
 * Named, ordered list of media that can be passed between components as a Parcelable. add and
 * remove find items with MediaUtils.equals, so add skips duplicates, while forceAdd and addAll
 * append without checking. equals and hashCode use the name and the list contents, and the list
 * compares elements with their own equals rather than MediaUtils.equals.
 */
package com.melmelio.stream.control;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Playlist implements Parcelable {
    public String name;
    public ArrayList<Media> medias;

    public Playlist(String name, ArrayList<Media> medias) {
        this.name = name;
        this.medias = medias;
    }

    /**
     * Must read in the same order writeToParcel writes: name first, then the list.
     */
    public Playlist(Parcel in) {
        name = in.readString();
        medias = new ArrayList<Media>();
        in.readList(medias, Media.class.getClassLoader());
    }

    public boolean add(Media media) {
        if (indexOf(media) == -1) {
            medias.add(media);
            return true;
        }
        return false;
    }

    public boolean forceAdd(Media media) {
        medias.add(media);
        return true;
    }

    public boolean addAll(ArrayList<Media> list) {
        boolean changed = false;

        for (Media media : list) {
            // forceAdd runs first, so short-circuiting never skips it; the result is true for any
            // non-empty list and false for an empty one.
            changed = forceAdd(media) || changed;
        }

        return changed;
    }

    public boolean remove(Media media) {
        int index = indexOf(media);
        if (index != -1) {
            // Removes only the first match; duplicates added with forceAdd keep their later
            // copies.
            medias.remove(index);
            return true;
        }
        return false;
    }

    public boolean contains(Media media) {
        return indexOf(media) != -1;
    }

    public int indexOf(Media media) {
        for (int i = 0; i < medias.size(); i++) {
            if (MediaUtils.equals(media, medias.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeList(medias);
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>()
    {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Playlist)) return false;
        Playlist playlist = (Playlist) o;
        return (name == null ? playlist.name == null : name.equals(playlist.name)) &&
            (medias == null ? playlist.medias == null : medias.equals(playlist.medias));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal playlists get equal hash codes.
        int ret = 17;
        ret = 31 * ret + (name == null ? 0 : name.hashCode());
        ret = 31 * ret + (medias == null ? 0 : medias.hashCode());
        return ret;
    }
}
