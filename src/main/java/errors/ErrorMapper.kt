package errors

object ErrorMapper {
    /** Turns a task's exception, or its absence for a cancelled task, into a [FlutterError]. */
    fun toError(exception: Exception?): FlutterError =
        if (exception == null) FlutterError("unknown", "The task ended without an exception", null)
        else FlutterError(exception.javaClass.simpleName, exception.message, exception.cause?.toString())
}
