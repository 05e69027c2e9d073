package com.ixvoro.iptv.framework.data.enums;

/**
 * Where the played content comes from: TV channels (live, archive, preview) or the video library.
 */
public enum PlayerSourceType {
    TV,
    ALTEREX,
}
