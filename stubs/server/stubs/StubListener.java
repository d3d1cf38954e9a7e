// Starts the stand-in servers when the test run starts, outside Robolectric's sandbox and before it
// creates the application, whose boot check then finds its server. Named in surefire's configuration.
package stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
