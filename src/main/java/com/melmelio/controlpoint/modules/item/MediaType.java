/*
 * Enumerates the Audio, Video and Image media kinds, plus Container and None.
 */
package com.melmelio.controlpoint.modules.item;

public enum MediaType {
    Audio, Video, Image, Container, None
}
