/*
 * Wraps a single certificate string, with Lombok accessors and both constructors.
 */
package com.torrotra.agent.backend.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PodCertificate {
    private String certificate;
}
