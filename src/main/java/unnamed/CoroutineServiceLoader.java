/*
 * Supplies iterators over a fixed list of coroutine service instances instead of reading provider
 * configuration files, one for exception handlers and one for main dispatcher factories. Each call
 * constructs new instances.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/** Stands in for ServiceLoader lookups with the fixed set of coroutine service implementations. */
public final class CoroutineServiceLoader {
    /**
     * Yields exactly one Android exception pre-handler; the iterator comes from Arrays.asList, so
     * its remove is unsupported.
     */
    public static Iterator exceptionHandlers() {
        try {
            List serviceImplementations = Arrays.asList(
                new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()});
            return serviceImplementations.iterator();
        } catch (Throwable e) {
            // Construction failures surface as ServiceConfigurationError, the error ServiceLoader
            // iteration raises, with the original throwable kept as cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Same pattern, yielding a single Android main dispatcher factory.
     */
    public static Iterator dispatcherFactories() {
        try {
            List serviceImplementations = Arrays.asList(
                new MainDispatcherFactory[]{new AndroidDispatcherFactory()});
            return serviceImplementations.iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
