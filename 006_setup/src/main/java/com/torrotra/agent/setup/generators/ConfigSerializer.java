/*
 * Turns a Jackson object tree into text through serialize; writeValue calls it, then writes the
 * UTF-8 bytes to the path and returns that same path.
 */
package com.torrotra.agent.setup.generators;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public interface ConfigSerializer {

    String serialize(ObjectNode config);

    default Path writeValue(Path outPath, ObjectNode config) throws IOException {
        String outStr = serialize(config);

        // Files.write with no options creates the file, or truncates one that already exists.
        Files.write(outPath, outStr.getBytes(StandardCharsets.UTF_8));

        return outPath;
    }
}
