package components;

import android.app.Application;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import di.AppComponentImpl;

/**
 * Supplies the application component to ApplicationComponentManager. The id picks what is built;
 * 27 is the application component.
 */
public final class SwitchingProvider implements ComponentSupplier {
    private final int id;
    private final Application app;

    public SwitchingProvider(int id, Application app) {
        this.id = id;
        this.app = app;
    }

    @Override
    public Object get() {
        switch (id) {
            case 27:
                return new AppComponentImpl(new ApplicationContextModule(app));
            default:
                throw new AssertionError(id);
        }
    }
}
