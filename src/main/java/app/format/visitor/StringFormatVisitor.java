/*
 * Marker visitor for string values that uses only the inherited value callbacks.
 */
package app.format.visitor;

public interface StringFormatVisitor extends ValueFormatVisitor
{

}
