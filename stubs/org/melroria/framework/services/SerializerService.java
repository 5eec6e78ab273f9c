/*
 * Stand-in for the host platform's SerializerService: reads and writes JSON with Jackson.
 */
package org.melroria.framework.services;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Converts between objects, JSON text and JSON trees.
 */
public class SerializerService {
    /**
     * Creates the service.
     *
     * @param mapper The object mapper to use.
     */
    public SerializerService(final ObjectMapper mapper) {
        _mapper = mapper;
    }

    /**
     * Parses JSON text into a tree.
     *
     * @param json The JSON text.
     *
     * @return The JSON tree.
     *
     * @throws IOException When the text isn't JSON.
     */
    public JsonNode deserializeJson(final String json) throws IOException {
        return _mapper.readTree(json);
    }

    /**
     * Reads JSON text as the indicated type.
     *
     * @param json The JSON text.
     * @param type The type to read.
     * @param <T>  The type to read.
     *
     * @return The object read.
     *
     * @throws IOException When the text isn't JSON of that type.
     */
    public <T> T deserializeJson(final String json, final TypeReference<T> type) throws IOException {
        return _mapper.readValue(json, type);
    }

    /**
     * Writes an object as JSON text.
     *
     * @param object The object to write.
     *
     * @return The JSON text.
     *
     * @throws IOException When the object can't be written.
     */
    public String toJson(final Object object) throws IOException {
        return _mapper.writeValueAsString(object);
    }

    /**
     * Converts an object into a JSON tree.
     *
     * @param object The object to convert.
     *
     * @return The JSON tree.
     */
    public JsonNode toJsonNode(final Object object) {
        return _mapper.valueToTree(object);
    }

    private final ObjectMapper _mapper;
}
