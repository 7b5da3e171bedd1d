package app.permission.ui

class PermissionItem(
    private val name: String,
    private val iconRes: Int,
    private val darkIconRes: Int,
    private val descriptionText: String?,
    private val deniedMessage: String?
) {
    fun getName(): String {
        return name
    }

    /**
     * True picks the dark-theme drawable.
     */
    fun getIconRes(dark: Boolean): Int {
        return if (dark) darkIconRes else iconRes
    }

    /**
     * Replaces every $(appname) placeholder with the fixed app name; null stays null.
     */
    fun getDescriptionText(): String? {
        return descriptionText?.replace("\$(appname)", "Sample App")
    }

    fun getDeniedMessage(): String? {
        return deniedMessage?.replace("\$(appname)", "Sample App")
    }

}
