package app.format.visitor;

/**
 * Marker type for a value of any JSON type; it has no callbacks of its own.
 */
public interface AnyFormatVisitor
{

}
