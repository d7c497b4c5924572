/*
 * Contract for turning a search query string into a QueryNode tree, rejecting invalid queries with
 * InvalidSearchQueryException.
 */
package com.torrotra.agent.message.search.queryparser;

import com.torrotra.agent.api.exceptions.InvalidSearchQueryException;

public interface IQueryParser {
    /**
     * Both shown implementations report only the first parse error, including its input offset.
     */
    QueryNode parse(String input) throws InvalidSearchQueryException;
}
