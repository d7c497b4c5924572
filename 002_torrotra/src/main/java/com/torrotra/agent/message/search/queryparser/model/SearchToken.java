package com.torrotra.agent.message.search.queryparser.model;

import com.torrotra.agent.message.search.queryparser.QueryNode;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A field and its term, for example hashtag:foo.
 */
@Getter
@EqualsAndHashCode
@RequiredArgsConstructor
public class SearchToken {

    private final SearchField field;
    private final String term;

    /**
     * The query form the parsers read back, e.g. "postedBy:123".
     */
    @Override
    public String toString() {
        return field.value() + QueryNode.DELIMITER + term;
    }
}
