package com.ixvoro.iptv.presentation.newui.home;

/** Куда уводит фокус DOWN/UP на новой главной. */
public enum NewUiHomeFocusRules$VerticalTarget {
    /**
     * NewUiHomeSectionLayout.focusSearch picks one of these. OUTSIDE falls through to
     * super.focusSearch.
     */
    OWN_CHIP,   // "Ещё" своей секции
    OWN_ROW,    // ряд своей секции
    OUTSIDE     // оставляем дефолтному маршруту
}
