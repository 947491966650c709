package com.norbelix.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the croutons on screen so they can be removed together.
 */
public class CroutonManager {
    private static final CroutonManager INSTANCE = new CroutonManager();
    private final List<Crouton> mCroutons = new ArrayList<>();

    public static CroutonManager getInstance() {
        return INSTANCE;
    }

    void add(Crouton crouton) {
        mCroutons.add(crouton);
    }

    void remove(Crouton crouton) {
        mCroutons.remove(crouton);
    }

    public void clearCroutonsForActivity(Activity activity) {
        Iterator<Crouton> iterator = mCroutons.iterator();
        while (iterator.hasNext()) {
            Crouton crouton = iterator.next();
            if (crouton.getActivity() == activity) {
                iterator.remove();
                crouton.removeView();
            }
        }
    }

    /**
     * May be called from any thread; the views are removed on the main thread.
     */
    void clearAll() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Crouton crouton : new ArrayList<>(mCroutons)) {
                crouton.hide();
            }
        });
    }
}
