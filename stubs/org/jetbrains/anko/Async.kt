// Stand-in for Anko's background helper (org.jetbrains.anko.doAsync): the task runs on a background
// thread; a task that throws is logged, not rethrown.
package org.jetbrains.anko

import android.util.Log

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The one background thread that runs doAsync tasks, in the order given. A test can wait for the
 * tasks given so far with `AnkoAsync.executor.submit {}.get()`.
 */
object AnkoAsync {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
}

fun <T> T.doAsync(task: () -> Unit): Future<Unit> = AnkoAsync.executor.submit<Unit> {
    try {
        task()
    } catch (e: Throwable) {
        Log.e("doAsync", "background task failed", e)
    }
}
