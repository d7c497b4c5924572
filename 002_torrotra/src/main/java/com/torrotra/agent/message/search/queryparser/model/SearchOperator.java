/*
 * Boolean operators that search query parsing can combine tokens with.
 */
package com.torrotra.agent.message.search.queryparser.model;

public enum SearchOperator {
    AND, OR, NOT
}
