/*
 * Visitor for array types. It receives either the element type with a FormatContext handler, or
 * only a JsonFormatTypes value for the items.
 */
package app.format.visitor;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;

public interface ArrayFormatVisitor extends FormatVisitor
{

    void itemsFormat(FormatContext handler, JavaType elementType) throws JsonMappingException;

    void itemsFormat(JsonFormatTypes format) throws JsonMappingException;
}
