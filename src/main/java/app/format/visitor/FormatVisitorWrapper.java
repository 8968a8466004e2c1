/*
 * Starting point of format visiting. For a given JavaType, the caller asks for the visitor
 * matching the kind of value it found (any, array, boolean, integer, map, null, number, object or
 * string). The nested base implementation returns null from every expect method, so a subclass
 * overrides only the kinds it wants to handle. The wrapper also stores a SerializerProvider, which
 * can be replaced later through setProvider.
 */
package app.format.visitor;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;

public interface FormatVisitorWrapper extends FormatVisitor
{

    AnyFormatVisitor expectAnyFormat(JavaType type) throws JsonMappingException;

    ArrayFormatVisitor expectArrayFormat(JavaType type) throws JsonMappingException;

    BooleanFormatVisitor expectBooleanFormat(JavaType type) throws JsonMappingException;

    IntegerFormatVisitor expectIntegerFormat(JavaType type) throws JsonMappingException;

    MapFormatVisitor expectMapFormat(JavaType type) throws JsonMappingException;

    NullFormatVisitor expectNullFormat(JavaType type) throws JsonMappingException;

    NumberFormatVisitor expectNumberFormat(JavaType type) throws JsonMappingException;

    ObjectFormatVisitor expectObjectFormat(JavaType type) throws JsonMappingException;

    StringFormatVisitor expectStringFormat(JavaType type) throws JsonMappingException;

    /**
     * Default wrapper that holds only the provider. Each expect method answers null, which means
     * no visitor is offered for that kind of value.
     */
    class BaseFormatVisitorWrapper implements FormatVisitorWrapper {
        protected SerializerProvider provider;

        public BaseFormatVisitorWrapper(SerializerProvider provider) {
            super();
            // The provider is stored exactly as given, null included, and returned unchanged by
            // getProvider.
            this.provider = provider;
        }

        @Override    public AnyFormatVisitor expectAnyFormat(JavaType type) throws JsonMappingException {
            // A null return here and in the other expect methods below means this wrapper does not
            // visit that kind.
            return null;
        }

        @Override
        public ArrayFormatVisitor expectArrayFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public BooleanFormatVisitor expectBooleanFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public IntegerFormatVisitor expectIntegerFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public MapFormatVisitor expectMapFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public NullFormatVisitor expectNullFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public NumberFormatVisitor expectNumberFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public ObjectFormatVisitor expectObjectFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public StringFormatVisitor expectStringFormat(JavaType type) throws JsonMappingException {
            return null;
        }

        @Override
        public SerializerProvider getProvider() {
            return this.provider;
        }

        @Override
        public void setProvider(SerializerProvider provider) {
            // Replaces the provider set by the constructor; nothing else in this class reads it.
            this.provider = provider;
        }
    }

}
