/*
 * Enumerates the fields a search query can name; value() returns each constant's string label,
 * e.g. FROMDATE gives "fromDate".
 */
package com.torrotra.agent.message.search.queryparser.model;

public enum SearchField {

    TEXT("text"),
    AUTHOR("author"),
    HASHTAG("hashtag"),
    CASHTAG("cashtag"),
    MENTION("mention"),
    SIGNAL("signal"),
    FROMDATE("fromDate"),
    TODATE("toDate"),
    STREAMID("streamId"),
    STREAMTYPE("streamType"),
    POSTEDBY("postedBy");

    private String value;

    SearchField(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
