/*
 * Its single member is the tag under which the function is registered.
 */
package plugin;

/**
 * A custom function registered with the alumni SDK under its tag.
 */
public interface TaggedListener {
    String getTag();
}
