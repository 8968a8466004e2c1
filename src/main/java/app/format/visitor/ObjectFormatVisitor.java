/*
 * Visitor for bean types. It receives BeanProperty entries through two separate calls, property
 * and optionalProperty.
 */
package app.format.visitor;

import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;

public interface ObjectFormatVisitor extends FormatVisitor
{

    void optionalProperty(BeanProperty property) throws JsonMappingException;

    void property(BeanProperty property) throws JsonMappingException;
}
