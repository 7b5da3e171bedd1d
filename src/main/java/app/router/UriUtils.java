/*
 * Stores the navigation source code in a request under a fixed key, ignoring null requests.
 */
package app.router;

import routing.WebRequest;

public class UriUtils {

    /**
     * 跳转来源
     */
    public static void setFromCode(WebRequest request, int fromCode) {

        if (request != null) {
            request.putInt("com.app.core.module.router.from", fromCode);
        }

    }


}
