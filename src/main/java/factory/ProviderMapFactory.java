package factory;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;

/**
 * WorkManager's worker factory: a worker whose class name is in the map is made by the factory
 * mapped to it; for any other name it returns null, and WorkManager then builds the worker itself
 * through its (Context, WorkerParameters) constructor.
 */
public final class ProviderMapFactory extends WorkerFactory {
    private final Map<String, Provider<WorkerFactory>> workerFactories;

    public ProviderMapFactory(Map<String, Provider<WorkerFactory>> workerFactories) {
        this.workerFactories = workerFactories;
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        Provider<WorkerFactory> provider = workerFactories.get(workerClassName);
        if (provider == null) {
            return null;
        }
        return provider.get().createWorker(appContext, workerClassName, workerParameters);
    }
}
