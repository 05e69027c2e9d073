package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

/**
 * Первый шаг длинного клика по карточке: состояние избранного в репозитории,
 * если ViewModel это разрешает.
 * @return результат репозитория или `false`.
 */
internal suspend fun longClickResult(
    fragment: NewUiAlterexFragment,
    num: AlterexShowDTO_Num2,
): Any? {
    val vm = fragment.vm
    // Short-circuits: if canToggle is false, the repository is never called and false is returned.
    return vm.canToggle() && vm.repository.isFavourite(num.id)
}
