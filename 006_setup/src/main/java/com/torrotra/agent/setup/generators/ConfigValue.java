package com.torrotra.agent.setup.generators;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A leaf of the configuration tree: the value to write and the comment written beside it (may be
 * null).
 */
@Getter
@AllArgsConstructor
class ConfigValue {

    private final Object value;
    private final String comment;
}
