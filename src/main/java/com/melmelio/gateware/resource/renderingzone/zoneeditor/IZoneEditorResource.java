/*
 * Marker interface with no members, implemented by ZoneEditorResource.
 */
package com.melmelio.gateware.resource.renderingzone.zoneeditor;

public interface IZoneEditorResource {
}
