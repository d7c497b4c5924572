package com.torrotra.agent.message.search.queryparser;

import com.torrotra.agent.api.exceptions.InvalidSearchQueryException;
import com.torrotra.agent.message.search.queryparser.model.SearchField;
import com.torrotra.agent.message.search.queryparser.model.SearchOperator;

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
 * An implementation of a search query parser using the native supported syntax. Compared to the {@link BasicParser},
 * the available {@link SearchField} and {@link SearchOperator} are configurable at runtime.
 */
@BuildParseTree
public class CustomizableParser extends BaseParser<QueryNode> implements IQueryParser {

    /**
     * Shared template; parse asks it for a new instance on every call.
     */
    private static CustomizableParser parserFactory;

    /**
     * Static and shared by every caller, since all of them get the same parser. Each createParser
     * call replaces both arrays, and the rules read them whenever they are built.
     */
    private static SearchField[] supportedFields;
    private static SearchOperator[] supportedOperators;

    /**
     * CustomizableParser constructor. Package private so that it can be created from factory method only.
     */
    CustomizableParser() {
    }

    /**
     * Static method to create a {@link CustomizableParser}. Ensure the parser is instantiated only once.
     *
     * @param fields The fields that should be parsed/recognized. Only those fields will be able to be used in a search
     *               query.
     * @param operators The operators that should be parsed/recognized. Only those operators will be able to be used in
     *               a search query.
     * @return a {@link CustomizableParser}
     */
    public synchronized static CustomizableParser createParser(SearchField[] fields, SearchOperator[] operators) {
        if (parserFactory == null) {
            parserFactory = Parboiled.createParser(CustomizableParser.class);
        }
        // Stored as given, not copied, so later changes to the caller's arrays reach subsequent
        // parses.
        supportedFields = fields;
        supportedOperators = operators;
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
            // createParser must have run first. A fresh instance builds its rules from the current
            // supported arrays.
            CustomizableParser parser = (CustomizableParser) parserFactory.newInstance();
            ParseRunner<QueryNode> runner = new RecoveringParseRunner(parser.Query());
            ParsingResult<QueryNode> result = runner.run(input);
            if (!result.parseErrors.isEmpty()) {
                ParseError error = result.parseErrors.get(0);
                throw new InvalidSearchQueryException(
                        "Invalid input at offset " + error.getStartIndex() + ": " + error.getErrorMessage());
            }
            return result.resultValue;
        } catch (ParserRuntimeException e) {
            // Unwrap an InvalidSearchQueryException thrown inside an action. Other failures, such
            // as an operator or field text with no matching enum constant, become a generic error.
            if (e.getCause() instanceof InvalidSearchQueryException) {
                throw (InvalidSearchQueryException) e.getCause();
            } else {
                throw new InvalidSearchQueryException("Failed to parse input", e);
            }
        }
    }

    /**
     * Unlike BasicParser, a field may appear more than once. EOI requires the whole input to be
     * consumed.
     */
    Rule Query() {
        return Sequence(
                Expression(),
                ZeroOrMore(Sequence(Operator(), Expression())),
                EOI
        );
    }

    /**
     * Left-associative with no precedence between operators: pop(1) is the earlier operand and
     * pop() the latest. So x op1 y op2 z becomes ((x op1 y) op2 z).
     */
    Rule Expression() {
        Var<SearchOperator> operator = new Var<>();
        return Sequence(Operand(),
                ZeroOrMore(Sequence(
                        Operator(),
                        operator.set(SearchOperator.valueOf(match().strip().toUpperCase())),
                        Operand(),
                        push(new QueryNode(operator.get(), pop(1), pop()))
                )));
    }

    Rule Operand() {
        // Trailing whitespace is consumed here because this Token does not consume it.
        return Sequence(FirstOf(Token(), Group()), ZeroOrMore(WhiteSpace()));
    }

    /**
     * A group pushes no node of its own; the inner expression's node is left on the value stack as
     * the operand.
     */
    Rule Group() {
        return Sequence(String(QueryNode.LPAREN), ZeroOrMore(WhiteSpace()),
                Expression(),
                ZeroOrMore(WhiteSpace()), String(QueryNode.RPAREN));
    }

    /**
     * Alternatives are tried in array order and the first match wins. At least one whitespace must
     * follow the operator.
     */
    Rule Operator() {
        Rule[] ChoiceRule = new Rule[supportedOperators.length];
        for (int i = 0; i < supportedOperators.length; i++) {
            ChoiceRule[i] = IgnoreCase(supportedOperators[i].toString());
        }
        return Sequence(FirstOf(ChoiceRule), OneOrMore(WhiteSpace()));
    }

    Rule Token() {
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
                String(QueryNode.DELIMITER),
                FirstOf(SimpleTerm(), ComplexTerm()),
                term.set(match().trim()),
                push(new QueryNode(field.get(), term.get()))
        );
    }

    /**
     * Only the configured fields are recognised, tried in array order.
     */
    Rule Field() {
        Rule[] ChoiceRule = new Rule[supportedFields.length];
        for (int i = 0; i < supportedFields.length; i++) {
            ChoiceRule[i] = IgnoreCase(supportedFields[i].value());
        }
        return FirstOf(ChoiceRule);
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

    /**
     * Returns the shared array itself.
     */
    public static SearchField[] getSupportedFields() {
        return supportedFields;
    }

    public static SearchOperator[] getSupportedOperators() {
        return supportedOperators;
    }
}
