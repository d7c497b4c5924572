package com.torrotra.agent.message.search.queryparser;

import com.torrotra.agent.api.exceptions.InvalidSearchQueryException;
import com.torrotra.agent.message.search.queryparser.model.SearchField;
import com.torrotra.agent.message.search.queryparser.model.SearchOperator;

import java.util.HashSet;
import java.util.Set;

import org.parboiled.BaseParser;
import org.parboiled.Parboiled;
import org.parboiled.Rule;
import org.parboiled.annotations.BuildParseTree;
import org.parboiled.errors.ParseError;
import org.parboiled.errors.ParserRuntimeException;
import org.parboiled.parserunners.ParseRunner;
import org.parboiled.parserunners.RecoveringParseRunner;
import org.parboiled.support.ParsingResult;
import org.parboiled.support.Var;

/**
 * An implementation of a search query parser using the native supported syntax.
 */
@BuildParseTree
public class BasicParser extends BaseParser<QueryNode> implements IQueryParser {

    /**
     * Parboiled builds this once. parse never runs it directly; it asks it for a fresh instance on
     * every call.
     */
    private static BasicParser parserFactory;

    /**
     * BasicParser constructor. Package private so that it can be created from factory method only.
     */
    BasicParser() {
    }

    /**
     * Static method to create a {@link BasicParser}. Ensure the parser is instantiated only once.
     *
     * @return a {@link BasicParser}
     */
    public synchronized static BasicParser createParser() {
        if (parserFactory == null) {
            parserFactory = Parboiled.createParser(BasicParser.class);
        }
        return parserFactory;
    }

    /**
     * Parse the input into a parsing tree representing the parsed results.
     *
     * @param input The search query string
     * @throws InvalidSearchQueryException if the search query is invalid.
     */
    @Override
    public QueryNode parse(String input) throws InvalidSearchQueryException {
        try {
            // createParser must have run first. A fresh instance per call keeps the rules, and the
            // field set made in Query, out of other parses.
            BasicParser parser = (BasicParser) parserFactory.newInstance();
            // The recovering runner records errors instead of stopping, so only the first recorded
            // error is reported.
            ParseRunner<QueryNode> runner = new RecoveringParseRunner(parser.Query());
            ParsingResult<QueryNode> result = runner.run(input);
            if (!result.parseErrors.isEmpty()) {
                ParseError error = result.parseErrors.get(0);
                throw new InvalidSearchQueryException(
                        "Invalid input at offset " + error.getStartIndex() + ": " + error.getErrorMessage());
            }
            return result.resultValue;
        } catch (ParserRuntimeException e) {
            // An exception thrown from checkField inside an action arrives wrapped; unwrapping
            // keeps the duplicate-field message. Other failures, such as an unmatched enum name,
            // become a generic error.
            if (e.getCause() instanceof InvalidSearchQueryException) {
                throw (InvalidSearchQueryException) e.getCause();
            } else {
                throw new InvalidSearchQueryException("Failed to parse input", e);
            }
        }
    }

    /**
     * Returns true so the call can act as a step in a rule sequence. A field seen twice in one
     * query throws.
     */
    boolean checkField(Set<SearchField> fieldSet, SearchField field) throws InvalidSearchQueryException {
        if (fieldSet.contains(field)) {
            throw new InvalidSearchQueryException("Invalid input: duplicate field " + field);
        }
        fieldSet.add(field);
        return true;
    }

    /**
     * Every expression in one query shares this field set. EOI requires the whole input to be
     * consumed.
     */
    Rule Query() throws InvalidSearchQueryException {
        Set<SearchField> fieldSet = new HashSet<>();
        Var<Set<SearchField>> fields = new Var<>(fieldSet);
        return Sequence(
                Expression(fields),
                ZeroOrMore(Sequence(Operator(), Expression(fields))),
                EOI
        );
    }
    
    /**
     * Left-associative: pop(1) takes the earlier token as the left child and pop() the latest as
     * the right, so a AND b AND c becomes ((a AND b) AND c). The matched operator text includes
     * trailing whitespace, hence strip.
     */
    Rule Expression(Var<Set<SearchField>> fieldSet) throws InvalidSearchQueryException {
        Var<SearchOperator> operator = new Var<>();
        return Sequence(Token(fieldSet),
                ZeroOrMore(Sequence(
                        Operator(),
                        operator.set(SearchOperator.valueOf(match().strip().toUpperCase())),
                        Token(fieldSet),
                        push(new QueryNode(operator.get(), pop(1), pop()))
                )));
    }

    /**
     * Only AND, in any letter case, followed by at least one whitespace character.
     */
    Rule Operator() {
        return Sequence(IgnoreCase(SearchOperator.AND.toString()), OneOrMore(WhiteSpace()));
    }

    Rule Token(Var<Set<SearchField>> fieldSet) throws InvalidSearchQueryException {
        Var<SearchField> field = new Var<>();
        Var<String> term = new Var<>();
        return Sequence(
                // look-ahead for a search token pattern
                Test(Sequence(
                        Field(),
                        ":",
                        FirstOf(SimpleTerm(), ComplexTerm()))
                ),

                // match a search token
                Field(),
                field.set(SearchField.valueOf(match().trim().toUpperCase())),
                checkField(fieldSet.get(), field.get()),
                String(QueryNode.DELIMITER),
                FirstOf(SimpleTerm(), ComplexTerm()),
                term.set(match().trim()),
                push(new QueryNode(field.get(), term.get())),
                ZeroOrMore(WhiteSpace())
        );
    }

    /**
     * FirstOf keeps the first alternative that matches. The matched text, upper-cased, must equal
     * an enum constant name for valueOf in Token.
     */
    Rule Field() {
        return FirstOf(
                IgnoreCase(SearchField.TEXT.value()),
                IgnoreCase(SearchField.AUTHOR.value()),
                IgnoreCase(SearchField.HASHTAG.value()),
                IgnoreCase(SearchField.CASHTAG.value()),
                IgnoreCase(SearchField.MENTION.value()),
                IgnoreCase(SearchField.SIGNAL.value()),
                IgnoreCase(SearchField.FROMDATE.value()),
                IgnoreCase(SearchField.TODATE.value()),
                IgnoreCase(SearchField.STREAMID.value()),
                IgnoreCase(SearchField.STREAMTYPE.value()));
    }

    Rule SimpleTerm() {
        return OneOrMore(Char());
    }

    Rule ComplexTerm() {
        return Sequence(QueryNode.DQUOTE, OneOrMore(NoneOf(QueryNode.LPAREN + QueryNode.RPAREN + ":" + QueryNode.DQUOTE)), QueryNode.DQUOTE);
    }

    Rule Char() {
        return NoneOf(QueryNode.WHITESPACE + QueryNode.LPAREN + QueryNode.RPAREN + ":" + QueryNode.DQUOTE);
    }

    Rule WhiteSpace() {
        return AnyOf(QueryNode.WHITESPACE);
    }
}
