// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle), a device that can't be
// had here: the provider is ready at once and binding opens no camera. Called members only.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    fun unbindAll() = Unit

    /**
     * Returns Unit here, where CameraX returns the bound Camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) = Unit

    companion object {
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Ready(ProcessCameraProvider())
    }

    private class Ready<V>(private val value: V) : ListenableFuture<V> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun get() = value
        override fun get(timeout: Long, unit: TimeUnit) = value
        override fun isDone() = true
        override fun isCancelled() = false
        override fun cancel(mayInterruptIfRunning: Boolean) = false
    }
}
