/*
 * Holds the display data for one permission group: a name, light and dark icon resources, and
 * optional description and denied texts that may contain an app-name placeholder.
 */
package app.permission.ui

import com.app.utility.AppUtils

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

    fun getIconRes(dark: Boolean): Int {
        return if (dark) darkIconRes else iconRes
    }

    /**
     * Replaces every $(appname) placeholder with the app's name; null stays null.
     */
    fun getDescriptionText(): String? {
        return descriptionText?.replace("\$(appname)", AppUtils.getAppName())
    }

    /**
     * Applies the same placeholder substitution as the description text, so a group built with a
     * null message stays null.
     */
    fun getDeniedMessage(): String? {
        return deniedMessage?.replace("\$(appname)", AppUtils.getAppName())
    }

}
