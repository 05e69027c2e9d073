package com.ixvoro.iptv.presentation.mobile.touch;

/** Ветка обработки прокрутки. */
public enum ScrollBranch {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    I,
    II,
    III
}
