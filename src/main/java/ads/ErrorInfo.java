/*
 * Exposes an SDK error as a numeric code and a readable message.
 */
package ads;

/**
 * An SDK error as listeners see it: a code and a message.
 */
public interface ErrorInfo {
    int getCode();

    String getMessage();
}
