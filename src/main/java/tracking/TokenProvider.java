/*
 * Supplies an optional token; callers must handle a null result.
 */
package tracking;

import androidx.annotation.Nullable;

public interface TokenProvider {

    @Nullable
    String getToken();
}
