/*
 * Describes an outcome through a message and an optional exception.
 */
package common.backflip.accesslog;

public interface Result {

  String getValue();

  Exception getError();
}
