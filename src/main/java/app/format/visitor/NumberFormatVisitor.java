/*
 * Value visitor for numeric types that is also told the parser NumberType.
 */
package app.format.visitor;

import com.fasterxml.jackson.core.JsonParser;

public interface NumberFormatVisitor extends ValueFormatVisitor
{

    void numberType(JsonParser.NumberType type);
}
