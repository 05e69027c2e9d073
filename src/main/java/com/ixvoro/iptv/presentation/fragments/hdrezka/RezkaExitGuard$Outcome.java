/*
 * Four constants with no fields, so only their identity tells them apart.
 */
package com.ixvoro.iptv.presentation.fragments.hdrezka;

/** Итог попытки выхода. */
public enum RezkaExitGuard$Outcome {
    POSTED,
    NOT_ON_TOP,
    DEFERRED,
    REPEAT
}
