/*
 * Declares one test that decides whether a RequestInfo is accepted.
 */
package app.camera.api;

import app.camera.model.RequestInfo;

public interface PhotoFilter {
    boolean matches(RequestInfo info);
}
