/*
 * Pairs a closable audio stream with an executor.
 */
package audio

import java.util.concurrent.Executor

class AudioInput(val executor: Executor, val stream: AutoCloseable)
