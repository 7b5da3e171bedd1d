package anchor

/**
 * What a popup is anchored to; PopupState only names it as the type of its anchor.
 */
interface Anchor
