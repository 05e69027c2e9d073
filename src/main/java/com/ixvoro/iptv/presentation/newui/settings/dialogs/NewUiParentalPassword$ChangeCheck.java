/*
 * Enum of four result values: OK and three named failure cases.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs;

public enum NewUiParentalPassword$ChangeCheck { OK, WRONG_CURRENT, EMPTY_NEW, MISMATCH }
