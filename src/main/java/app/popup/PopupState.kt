/*
 * Mutable popup flags plus optional name and string providers. pending and active can only be
 * changed inside the class, and anchor always reads null.
 */
package app.popup

import anchor.Anchor
import app.text.NameProvider
import app.text.StringProvider

class PopupState {
    var visible: Boolean = true
    var dismissed: Boolean = false
    var pending: Boolean = false
        private set
    var enabled: Boolean = true
    var active: Boolean = true
        private set
    var callback: NameProvider? = null
    var target: StringProvider? = null

    val anchor: Anchor? get() = null
}
