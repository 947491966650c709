package com.norbelix;

import static org.junit.Assert.fail;

import com.norbelix.stub.ApiServer;
import com.norbelix.utils.Constants;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * A fresh API replacement server for each test ({@code @Rule public TestApi api = new TestApi();}),
 * with Constants.HOSTNAME and MEDIA_ROOT pointed at it, and waitFor for the Retrofit callbacks that
 * arrive on the main looper.
 */
public class TestApi extends ExternalResource {

    public ApiServer server;
    private String mHost;

    @Override
    protected void before() throws Exception {
        server = ApiServer.start(0);
        mHost = Constants.HOSTNAME;
        Constants.HOSTNAME = server.url();
        Constants.MEDIA_ROOT = Constants.HOSTNAME + "/media";
    }

    @Override
    protected void after() {
        server.stop();
        Constants.HOSTNAME = mHost;
        Constants.MEDIA_ROOT = mHost + "/media";
    }

    /** Idles the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting");
    }
}
