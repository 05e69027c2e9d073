package app.flow.mapping

import app.tvarchive.ArchiveSelectState
import liveplayer.ShowLivePlayerDataState
import app.alterex.show.AlterexShowSelectViewModelState
import alterex.player.state.AlterexMoviePlayerDataStateModel
import elvitor.AlterexElviTorDataState
import kotlinx.coroutines.flow.FlowCollector

internal class ItemMappingCollector : FlowCollector<Any?> {

    private val downstream: FlowCollector<Any?>
    private val kind: Int

    constructor(downstream: FlowCollector<Any?>, kind: Int) {
        this.downstream = downstream
        this.kind = kind
    }

    override suspend fun emit(value: Any?) {
        // Kind selects which state type is expected and converted. A value of any other type
        // throws ClassCastException, and every kind other than 0 to 3 is treated as
        // AlterexShowSelectViewModelState.
        when (kind) {
            0 -> downstream.emit((value as ShowLivePlayerDataState).toUiState())
            1 -> downstream.emit((value as ArchiveSelectState).toUiState())
            2 -> downstream.emit((value as AlterexMoviePlayerDataStateModel).toUiState())
            3 -> downstream.emit((value as AlterexElviTorDataState).toUiState())
            else -> downstream.emit((value as AlterexShowSelectViewModelState).toUiState())
        }
    }
}
