package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live;

/** What the focused row does right now. */
public enum PreviewOnFocusPolicy$FocusAction {

    /** Start the preview. */
    START_PREVIEW,

    /** Show the description only. */
    DESCRIPTION_ONLY
}
