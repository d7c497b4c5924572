/*
 * Plain data holder pairing the part of a message where DLP detected something with the policy
 * results for it.
 */
package com.torrotra.agent.dlp.response;

import java.util.List;

import lombok.Data;

@Data
public class DLPExceptionResponse {

	private String detectionIn;

	private List<DLPExceptionPolicy> policyResults;
}
