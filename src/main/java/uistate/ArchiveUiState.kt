package uistate

/** The archive picker's state: dates, the chosen date's programmes, whether the password is asked. */
typealias ArchiveUiState = app.tvarchive.ArchiveSelectItem
