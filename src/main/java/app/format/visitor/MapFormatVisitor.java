/*
 * Visitor for map types. It receives the key type and the value type, each together with a
 * FormatContext handler.
 */
package app.format.visitor;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;

public interface MapFormatVisitor extends FormatVisitor
{

    void keyFormat(FormatContext handler, JavaType keyType) throws JsonMappingException;

    void valueFormat(FormatContext handler, JavaType valueType) throws JsonMappingException;
}
