package app.data.core

/** Declared as a singleton by ModuleConfigurator; nothing asks for it yet. */
class Api
