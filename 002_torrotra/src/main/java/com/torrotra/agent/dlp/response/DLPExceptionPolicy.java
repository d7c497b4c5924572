package com.torrotra.agent.dlp.response;

import java.util.List;

import lombok.Data;

/**
 * One matched policy of a DLP exception: its status, name, scopes and the reasons (keywords)
 * that matched.
 */
@Data
public class DLPExceptionPolicy {

	private String status;

	private String name;

	private List<String> scopes;

	private List<String> reasons;
}
