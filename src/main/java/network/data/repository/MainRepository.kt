package network.data.repository

/** The main screen's data source; the main view model asks it for nothing yet. */
class MainRepository
