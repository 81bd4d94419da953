/*
 * The callback through which PostResponseAsyncTask hands the caller the response body on the UI
 * thread.
 */
package com.ic.genasync12;

public interface AsyncResponse {
    void processFinish(String output);
}
