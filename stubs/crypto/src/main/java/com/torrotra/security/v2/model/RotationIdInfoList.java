// Stands in for the crypto library's RotationIdInfoList (com.torrotra.security.v2.model).
package com.torrotra.security.v2.model;

import java.util.List;

import lombok.Value;

@Value
public class RotationIdInfoList {

  List<ThreadRotationIdInfo> list;
}
