package com.ixvoro.iptv.presentation.mobile.legacy;

/** Направление листания видеотеки. */
public enum MobileAlterexPaging$Turn {
    /** Следующая позиция. */
    NEXT,
    /** Предыдущая позиция. */
    PREVIOUS
}
