/*
 * Declares only the callback that a closing popup calls on its listener.
 */
package app.popup.core.base.ui.widget.dialog

/** A popup that tells an [OnCloseListener] when it closes. */
interface ClosePopup {
    interface OnCloseListener {
        fun onClose()
    }
}
