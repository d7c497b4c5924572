// Stand-in for the cloud auth library's GcpInterconnectCredentialsProvider (com.torrotra.auth), written from its callers.
package com.torrotra.auth;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;

/**
 * AWS credentials for a process running in GCP that signs calls to an AWS-hosted service. The
 * original assumes {@code roleArn} from a GCP identity; this replacement takes the credentials from
 * the AWS SDK's default chain (environment, system properties, profile file), where that role's
 * credentials are expected to be provided.
 */
public class GcpInterconnectCredentialsProvider implements AWSCredentialsProvider {

  private final String roleArn;
  private final String region;
  private final AWSCredentialsProvider delegate = DefaultAWSCredentialsProviderChain.getInstance();

  public GcpInterconnectCredentialsProvider(String roleArn, String region) {
    this.roleArn = roleArn;
    this.region = region;
  }

  @Override
  public AWSCredentials getCredentials() {
    return delegate.getCredentials();
  }

  @Override
  public void refresh() {
    delegate.refresh();
  }

  @Override
  public String toString() {
    return "GcpInterconnectCredentialsProvider[role=" + roleArn + ", region=" + region + "]";
  }
}
