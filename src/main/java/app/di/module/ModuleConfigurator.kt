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

/**
 * Implementing (Module) -> Unit lets this object be invoked with a Module like a declaration
 * lambda.
 */
object ModuleConfigurator : (Module) -> Unit {
    object SingleFactoryFour : Function2<Scope, DefinitionParameters, Repository> {
        override fun invoke(
            scope: Scope,
            params: DefinitionParameters
        ): Repository {
            // Resolved lazily on the first Repository request, not when this module is declared.
            // Because both are Single, every Repository shares the one Service instance.
            return Repository(scope.get(Service::class, null, null))
        }
    }

    override fun invoke(module: Module) {
        declareDefinitions(module)
    }

    // Registers each singleton without qualifier or scope name
    fun declareDefinitions(module: Module) {
        // The parameters are ignored. Each type is built with no arguments.
        val FactoryOne: Function2<Scope, DefinitionParameters, Service> = { _, _ -> Service() }

        val singleDefinition = BeanDefinition<Service>(
            null,
            null,
            Service::class
        ).apply {
            definition = FactoryOne
            kind = Kind.Single
        }
        // Options(false, false) means the instance is not created at start, only on first request,
        // and this definition may not override an existing one for the same type.
        module.declareDefinition(singleDefinition, Options(false, false))

        val singleDefinition1 = BeanDefinition<Repository>(
            null,
            null,
            Repository::class
        ).apply {
            definition = SingleFactoryFour
            kind = Kind.Single
        }
        module.declareDefinition(singleDefinition1, Options(false, false))

        val FactoryTwo: Function2<Scope, DefinitionParameters, Api> = { _, _ -> Api() }

        val singleDefinition2 = BeanDefinition<Api>(
            null,
            null,
            Api::class
        ).apply {
            definition = FactoryTwo
            kind = Kind.Single
        }
        module.declareDefinition(singleDefinition2, Options(false, false))

        val FactoryThree: Function2<Scope, DefinitionParameters, Storage> = { _, _ -> Storage() }

        val singleDefinition3 = BeanDefinition<Storage>(
            null,
            null,
            Storage::class
        ).apply {
            definition = FactoryThree
            kind = Kind.Single
        }
        module.declareDefinition(singleDefinition3, Options(false, false))

        val FactoryFour: Function2<Scope, DefinitionParameters, Dao> = { _, _ -> Dao() }

        val singleDefinition4 = BeanDefinition<Dao>(
            null,
            null,
            Dao::class
        ).apply {
            definition = FactoryFour
            kind = Kind.Single
        }
        module.declareDefinition(singleDefinition4, Options(false, false))
    }
}
