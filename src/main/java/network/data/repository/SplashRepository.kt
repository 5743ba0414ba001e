package network.data.repository

/** The splash screen's data source; the splash view model asks it for nothing yet. */
class DialogUtil
