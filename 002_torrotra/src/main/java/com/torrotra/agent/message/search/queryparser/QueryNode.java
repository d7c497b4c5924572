package com.torrotra.agent.message.search.queryparser;

import com.torrotra.agent.message.search.queryparser.model.SearchField;
import com.torrotra.agent.message.search.queryparser.model.SearchOperator;
import com.torrotra.agent.message.search.queryparser.model.SearchToken;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.parboiled.trees.ImmutableBinaryTreeNode;

/**
 * Binary tree node to store parsed results.
 */
public class QueryNode extends ImmutableBinaryTreeNode<QueryNode> {

    // delimiter between search field and search term
    public static final String DELIMITER = ":";
    static final String LPAREN = "(";
    static final String RPAREN = ")";
    static final String DQUOTE = "\"";
    /**
     * Includes the ideographic space U+3000 alongside the ASCII whitespace characters.
     */
    static final String WHITESPACE = " \t\f\r\n\u3000";

    // Can be null when this is not an operator node
    private SearchOperator operator;
    // Can be null when this is not a leaf in the tree
    private SearchToken token;


    /**
     * Leaf node. All double quotes are removed, so the quoted term "foo bar" is stored as foo bar.
     */
    QueryNode(SearchField field, String term) {
        super(null, null);
        this.token = new SearchToken(field, sanitizeTerm(term));
    }

    /**
     * Operator node; token stays null.
     */
    QueryNode(SearchOperator operator, QueryNode leftNode, QueryNode rightNode) {
        super(leftNode, rightNode);
        this.operator = operator;
    }

    @Override
    public String toString() {
        return (operator == null) ? this.token.getField() + DELIMITER + this.token.getTerm() :
                operator.toString();
    }

    /**
     * Get a map of each searchfield with all its corresponding terms based on the current node.
     * Nodes without a token (operator nodes) are skipped.
     *
     * @return a Map of SearchField with all the terms associated with the searchfield.
     */
    public Map<SearchField, List<String>> getTokenMap() {
        // Iterative in-order traversal. Terms are grouped per field in query order, and EnumMap
        // keys iterate in enum declaration order. For a:x AND b:y AND a:z, field a maps to [x, z]
        // and field b to [y].
        Deque<QueryNode> stack = new ArrayDeque<>();
        Map<SearchField, List<String>> queryMap = new EnumMap<>(SearchField.class);

        // push the leftmost path to stack
        QueryNode current = this;
        while (current != null) {
            stack.push(current);
            current = current.left();
        }

        // process current path, for each path, check if right, tree traversal if so.
        while (!stack.isEmpty()) {
            current = stack.pop();
            if (current.getToken() != null) {
                // format the token to the map
                SearchToken token = current.getToken();
                SearchField field = token.getField();
                List<String> terms = queryMap.get(field);
                if (terms == null) {
                    terms = new ArrayList<>();
                }
                terms.add(token.getTerm());
                queryMap.put(field, terms);
            }
            current = current.right();
            if (current != null) {
                while (current != null) {
                    stack.push(current);
                    current = current.left();
                }
            }
        }
        return queryMap;
    }

    /**
     * Get a list of all resulting nodes of a canonical (flattened) parsing tree
     *
     * @return a list containing all nodes of a flattened tree based on tree traversal algorithm
     */
    public List<QueryNode> flatten() {
        // Same in-order traversal as getTokenMap, but it keeps every node. So ((a AND b) AND c)
        // yields [a, AND, b, AND, c].
        Deque<QueryNode> stack = new ArrayDeque<>();
        List<QueryNode> result = new ArrayList<>();
        // push the leftmost path to stack
        QueryNode current = this;
        while (current != null) {
            stack.push(current);
            current = current.left();
        }

        // process current path, for each path, check if right, tree traversal if so.
        while (!stack.isEmpty()) {
            current = stack.pop();
            result.add(current);
            current = current.right();
            if (current != null) {
                while (current != null) {
                    stack.push(current);
                    current = current.left();
                }
            }
        }
        return result;
    }

    public SearchToken getToken() {
        return token;
    }

    /**
     * Null for operator nodes.
     */
    public SearchField getField() {
        return token != null ? token.getField() : null;
    }

    public String getTerm() {
        return token != null ? token.getTerm() : null;
    }

    public SearchOperator getOperator() {
        return operator;
    }

    private static String sanitizeTerm(String term) {
        return term.replaceAll(DQUOTE, "");
    }
}
