package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * The policies a DLP violation matched.
 */
@Schema(description = "The policies a DLP violation matched.")
public class V1DLPMatchedPolicyList extends ArrayList<V1DLPMatchedPolicy> {
}
