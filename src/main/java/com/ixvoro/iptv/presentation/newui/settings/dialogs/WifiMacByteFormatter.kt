package com.ixvoro.iptv.presentation.newui.settings.dialogs

// Форматирует байт MAC-адреса как две шестнадцатеричные цифры
private object WifiMacByteFormatter :
    (Number) -> String {
    /**
     * toByte keeps the low 8 bits, and %02X prints a byte unsigned. So 255 gives FF, 10 gives 0A,
     * and 300 gives 2C.
     */
    override fun invoke(value: Number): String {
        return "%02X".format(value.toByte())
    }
}
