package com.ixvoro.iptv.framework.util.update;

/** Причина отказа в показе предложения обновления. */
public enum UpdateOfferClaim$Refusal {
    /**
     * Constants are ordered; reordering them changes their ordinal() values.
     */
    CANNOT_COMMIT,      // показ нельзя закоммитить
    ALREADY_SHOWN,      // диалог уже показан
    SHOW_FAILED         // показ не удался
}
