package com.torrotra.agent.message.messageml.v1;

/**
 * MessageML versions. V1 rejects entities, V15 also carries the MessageML beside the markdown in
 * StorageML, V2 adds custom entities, and V3 stores the MessageML itself.
 */
public enum MessageMLVersion {
    MessageML_V1,
    MessageML_V15,
    MessageML_V2,
    MessageML_V3
}
