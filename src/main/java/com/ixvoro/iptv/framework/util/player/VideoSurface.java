/*
 * Two constants, each carrying a lowercase label equal to its own name.
 */
package com.ixvoro.iptv.framework.util.player;

/**
 * Тип поверхности вывода видео.
 */
public enum VideoSurface {
    TEXTURE("texture"),
    SURFACE("surface");

    public final String label;

    VideoSurface(String label) {
        this.label = label;
    }
}
