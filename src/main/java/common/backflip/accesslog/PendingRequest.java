/*
 * Marker type with no members; it identifies a launched request to its callback.
 */
package common.backflip.accesslog;

public interface PendingRequest {
}
