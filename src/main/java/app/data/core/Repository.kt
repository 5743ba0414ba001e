package app.data.core

import app.data.core.service.Service

/** Declared as a singleton by ModuleConfigurator over the one Service; nothing asks for it yet. */
class Repository(val service: Service)
