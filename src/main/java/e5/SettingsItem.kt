package e5

/**
 * One row of the settings menu. The subtitle shows the stored value of the setting and the detail
 * a longer note under it; both are left out when null.
 */
data class SettingsItem(
    val id: Int,
    val icon: Int,
    val title: String,
    val subtitle: String? = null,
    val detail: String? = null,
)
