// Stands in for the RPC-over-HTTP library's ServiceMetadata (com.torrotra.app.services.http.common):
// names a protobuf service on the wire by its full name (proto package and service name).
package com.torrotra.app.services.http.common;

import com.google.protobuf.Descriptors.ServiceDescriptor;

public class ServiceMetadata {

  private final ServiceDescriptor serviceDescriptor;

  public ServiceMetadata(ServiceDescriptor serviceDescriptor) {
    this.serviceDescriptor = serviceDescriptor;
  }

  public String getIdentifier() {
    return serviceDescriptor.getFullName();
  }
}
