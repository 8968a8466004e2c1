/*
 * Base for the structured visitors, giving them a settable SerializerProvider.
 */
package app.format.visitor;

import com.fasterxml.jackson.databind.SerializerProvider;

public interface FormatVisitor
{

    SerializerProvider getProvider();

    void setProvider(SerializerProvider provider);
}
