/*
 * Exposes a request's string tag, which CachingRequestQueue compares when scanning.
 */
package app.network;

interface Tagged {
    String getRequestTag();
}
