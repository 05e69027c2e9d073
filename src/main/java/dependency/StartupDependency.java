package dependency;

import javax.inject.Inject;

/**
 * What the singleton component injects into the startup fragment when it is attached.
 */
public final class StartupDependency {
    @Inject
    public StartupDependency() {
    }
}
