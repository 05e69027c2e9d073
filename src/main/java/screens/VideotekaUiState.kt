package screens

import gridmodel.GridCard

/** What the catalogue search shows: the cards found, whether the catalogue is loading, whether it failed. */
data class VideotekaUiState(
    val shows: List<GridCard>,
    val loading: Boolean,
    val error: Boolean,
)
