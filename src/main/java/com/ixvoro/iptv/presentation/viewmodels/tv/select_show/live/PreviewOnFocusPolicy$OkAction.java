package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live;

/** What OK does right now. */
public enum PreviewOnFocusPolicy$OkAction {

    /** Open the playing stream in full screen. */
    OPEN_FULLSCREEN,

    /** Start the preview. */
    START_PREVIEW
}
