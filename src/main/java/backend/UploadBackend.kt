/*
 * Holds a read timeout and a Firebase JSON encoder that writes a BatchRequest as an object whose
 * only field, events, holds its list, e.g. {"events":[1]}.
 */
package backend

import com.google.firebase.encoders.DataEncoder
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.json.JsonDataEncoderBuilder
import transport.BatchRequest

class UploadBackend(
    val readTimeout: Int,
    val encoder: DataEncoder = JsonDataEncoderBuilder()
        .registerEncoder(BatchRequest::class.java, ObjectEncoder<BatchRequest> { request, context ->
            context.add(FieldDescriptor.of("events"), request.events)
        })
        .build()
)
