/*
 * Kinds of service users; session handling covers only AGENTSERVICE and CESERVICE.
 */
package com.torrotra.agent.user.service;

public enum ServiceUserType {
  BOT,
  AGENTSERVICE,
  CESERVICE
}
