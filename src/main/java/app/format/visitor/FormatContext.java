package app.format.visitor;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;

/**
 * A type handler that describes its JSON format to a FormatVisitorWrapper.
 */
public interface FormatContext
{

    /**
     * Called with the wrapper that receives the description and the declared type being described.
     * It may throw JsonMappingException while describing.
     */
    void acceptFormatVisitor(FormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException;
}
