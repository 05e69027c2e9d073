package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

/** Передать результат длинного клика по карточке во ViewModel. */
internal suspend fun setCardChecked(
    fragment: NewUiAlterexFragment,
    num: AlterexShowDTO_Num2,
    checked: Boolean,
) {
    val vm = fragment.vm
    // The checked flag is passed on unchanged; nothing is decided here.
    vm.setChecked(num, checked)
}
