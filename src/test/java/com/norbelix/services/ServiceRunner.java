package com.norbelix.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the UserService work the app started, one intent after the other as the IntentService
 * does, then delivers the events it posted on the main looper.
 */
public final class ServiceRunner {

    private ServiceRunner() {
    }

    /**
     * @return the actions run, in order
     */
    public static String runStarted() {
        StringBuilder actions = new StringBuilder();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        ShadowLooper.idleMainLooper();
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !UserService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            run(intent);
            actions.append(actions.length() == 0 ? "" : ",").append(intent.getAction());
        }
        return actions.toString();
    }

    public static void run(Intent intent) {
        Robolectric.buildService(UserService.class, intent).create().get().onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric creates a content provider only when it is first asked for; a device starts
     * these library providers (they set up the Facebook SDK and Picasso.get()) at launch.
     */
    public static void startLibraryProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.norbelix.FacebookInitProvider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norbelix.com.squareup.picasso");
    }

    public static void login(String email, String password) {
        run(new Intent(UserService.ACTION_LOGIN).putExtra("user_email", email).putExtra("user_password", password));
    }
}
