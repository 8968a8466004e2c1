package app.format.visitor;

/**
 * Marker type for the JSON null; it has no callbacks of its own.
 */
public interface NullFormatVisitor
{

}
