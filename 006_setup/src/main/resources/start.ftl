#!/bin/sh
# Starts the Agent. Written by the Agent setup tool.
# Values given as ENC(...) are decrypted by the Agent with the password found in the
# AGENT_CONFIG_PASSWORD environment variable or JVM parameter.
<#-- Quotes a value for the shell: 'value', with every ' written as '\'' -->
<#function q value>
  <#return "'" + value?string?replace("'", "'\\''") + "'">
</#function>

cd ${q(installDir)} || exit 1

exec java \
<#if enforceTLS1_2>
  -Djdk.tls.client.protocols=TLSv1.2 -Dhttps.protocols=TLSv1.2 \
</#if>
  -jar ${q(executable)} \
  --agent.config=${q(configFile)} \
  --server.port=${serverPort?c} \
<#if keystoreFile??>
  --server.ssl.key-store=${q(keystoreFile)} \
</#if>
<#if keystorePassword??>
  --server.ssl.key-store-password=${q(keystorePassword)} \
</#if>
<#if keyPassword??>
  --server.ssl.key-password=${q(keyPassword)} \
</#if>
<#if keyAlias??>
  --server.ssl.key-alias=${q(keyAlias)} \
</#if>
<#if truststoreFile??>
  --server.ssl.trust-store=${q(truststoreFile)} \
</#if>
<#if truststorePassword??>
  --server.ssl.trust-store-password=${q(truststorePassword)} \
</#if>
<#if enforceTLS1_2>
  --server.ssl.protocol=TLSv1.2 --server.ssl.enabled-protocols=TLSv1.2 \
</#if>
<#if actuatorUsername??>
  --spring.security.user.name=${q(actuatorUsername)} \
</#if>
<#if actuatorPassword??>
  --spring.security.user.password=${q(actuatorPassword)} \
</#if>
<#if logsDir??>
  --logging.file.path=${q(logsDir)} \
</#if>
<#if loggerConfig??>
  --logging.config=${q(loggerConfig)} \
</#if>
  "$@"
