package com.ixvoro.iptv.presentation.fragments.alterex.select_show

/** Пустое действие бокового меню видеотеки. */
internal object AlterexSideMenuAction : () -> Unit {
    /**
     * Has no side effects, so calling it any number of times changes nothing.
     */
    override fun invoke() = Unit
}
