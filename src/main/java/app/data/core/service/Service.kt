package app.data.core.service

/** Declared as a singleton by ModuleConfigurator; nothing asks for it yet. */
class Service
