/*
 * Marker visitor for boolean values that adds nothing to ValueFormatVisitor.
 */
package app.format.visitor;

public interface BooleanFormatVisitor extends ValueFormatVisitor
{

}
