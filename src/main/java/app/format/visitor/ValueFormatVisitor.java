/*
 * Callbacks shared by the scalar visitors. Unlike FormatVisitor, this interface carries no
 * SerializerProvider.
 */
package app.format.visitor;

import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonValueFormat;

import java.util.Set;

public interface ValueFormatVisitor
{

    void enumTypes(Set<String> enums);

    void format(JsonValueFormat format);
}
