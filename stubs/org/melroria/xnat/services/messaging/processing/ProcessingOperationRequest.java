/*
 * Stand-in for the host platform's processing request message.
 */
package org.melroria.xnat.services.messaging.processing;

import java.io.Serializable;

/**
 * The message that asks the host's processing queue to carry out an operation.
 */
public class ProcessingOperationRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private ProcessingOperationRequest(final ProcessingOperationRequestData requestData) {
        _requestData = requestData;
    }

    /**
     * Wraps the data of a request in a message.
     *
     * @param requestData The data.
     *
     * @return The message.
     */
    public static ProcessingOperationRequest wrap(final ProcessingOperationRequestData requestData) {
        return new ProcessingOperationRequest(requestData);
    }

    /**
     * Gets the data of the request, for the receiver.
     *
     * @return The data.
     */
    public ProcessingOperationRequestData getRequestData() {
        return _requestData;
    }

    private final ProcessingOperationRequestData _requestData;
}
