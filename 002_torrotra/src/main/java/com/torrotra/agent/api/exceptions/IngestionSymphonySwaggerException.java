/*
 * API exception that also carries an ingestion status string. One status serves as both the HTTP
 * response and the error code, and no details or cause are kept. toIngestionError builds the
 * ingestion error payload from that code, the message and the ingestion status.
 */
package com.torrotra.agent.api.exceptions;

import com.torrotra.agent.api.exceptions.utils.IngestionErrorParseable;
import com.torrotra.agent.api.model.IngestionError;

import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * The Swagger/API exception that carries an ingestion status.
 */
@Getter
public class IngestionSymphonySwaggerException extends AbstractSymphonyException implements IngestionErrorParseable {

    private final String ingestionStatus;

    public IngestionSymphonySwaggerException(HttpStatus status, String message, String ingestionStatus) {
        super(status, status, null, message, null);

        this.ingestionStatus = ingestionStatus;
    }

    @Override
    public IngestionError toIngestionError() {
        IngestionError error = new IngestionError();
        error.setCode(errorStatus.value());
        error.setMessage(this.getMessage());
        error.setIngestionStatus(ingestionStatus);
        return error;
    }
}
