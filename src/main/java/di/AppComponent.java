package di;

import dagger.hilt.components.SingletonComponent;

/**
 * The application's singleton component as BaseTvApplication sees it; AppComponentImpl is the one
 * implementation.
 */
public interface AppComponent extends SingletonComponent {
}
