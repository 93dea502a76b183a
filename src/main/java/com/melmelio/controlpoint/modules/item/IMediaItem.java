/*
 * Read access to a media item's name, URIs, thumbnail, identifier and media type, with one URI
 * lookup taking protocol info.
 */
package com.melmelio.controlpoint.modules.item;

public interface IMediaItem {
    public String getMediaName();
    public String getMediaUri();
    public String getMediaUri(String protocolInfo);
    public String getThumbnailUri();
    public String getUniqueId();
    public MediaType getMediaType();
}
