/*
 * Registers Service, Repository, Api, Storage and Dao as Koin singletons in the module it is
 * given, and invoking the object runs that registration. Each type gets a BeanDefinition that
 * pairs a factory with Kind.Single. Repository is the only definition with a dependency: its
 * factory pulls Service from the resolving scope.
 */
package app.di.module

import app.data.core.Api
import app.data.core.Dao
import app.data.core.Repository
import app.data.core.Storage
import app.data.core.service.Service
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ModuleConfigurator : (Module) -> Unit {
    /**
     * Ignores the definition parameters and asks the scope for Service with no qualifier and no
     * parameters, so resolving Repository fails unless a Service definition can be found.
     */
    object RepositoryFactory : Function2<Scope, DefinitionParameters, Repository> {
        override fun invoke(
            scope: Scope,
            params: DefinitionParameters
        ): Repository {
            return Repository(scope.get(Service::class, null, null))
        }
    }

    /**
     * Delegates straight to declareDefinitions, so the object can be passed wherever a (Module) ->
     * Unit configurator is expected.
     */
    override fun invoke(module: Module) {
        declareDefinitions(module)
    }

    // Registers each singleton without qualifier or scope name
    fun declareDefinitions(module: Module) {
        // Both lambda arguments are ignored, and every call builds a fresh Service; Kind.Single is
        // what makes the container reuse one instance.
        val serviceFactory: Function2<Scope, DefinitionParameters, Service> = { _, _ -> Service() }

        val serviceDefinition = BeanDefinition<Service>(
            null,
            null,
            Service::class
        ).apply {
            definition = serviceFactory
            kind = Kind.Single
        }
        // Both Options flags are false, which in Koin means no creation at start and no override
        // of an existing definition for the same type.
        module.declareDefinition(serviceDefinition, Options(false, false))

        // Declared after Service, but only the Service definition has to exist by the time
        // Repository is resolved, since the factory runs then and not at declaration.
        val repositoryDefinition = BeanDefinition<Repository>(
            null,
            null,
            Repository::class
        ).apply {
            definition = RepositoryFactory
            kind = Kind.Single
        }
        module.declareDefinition(repositoryDefinition, Options(false, false))

        val apiFactory: Function2<Scope, DefinitionParameters, Api> = { _, _ -> Api() }

        val apiDefinition = BeanDefinition<Api>(
            null,
            null,
            Api::class
        ).apply {
            definition = apiFactory
            kind = Kind.Single
        }
        module.declareDefinition(apiDefinition, Options(false, false))

        val storageFactory: Function2<Scope, DefinitionParameters, Storage> = { _, _ -> Storage() }

        val storageDefinition = BeanDefinition<Storage>(
            null,
            null,
            Storage::class
        ).apply {
            definition = storageFactory
            kind = Kind.Single
        }
        module.declareDefinition(storageDefinition, Options(false, false))

        val daoFactory: Function2<Scope, DefinitionParameters, Dao> = { _, _ -> Dao() }

        val daoDefinition = BeanDefinition<Dao>(
            null,
            null,
            Dao::class
        ).apply {
            definition = daoFactory
            kind = Kind.Single
        }
        module.declareDefinition(daoDefinition, Options(false, false))
    }
}
