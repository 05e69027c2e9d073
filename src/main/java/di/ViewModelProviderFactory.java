package di;

import com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewModel;

import javax.inject.Provider;

/**
 * Creates view model number id of ViewModelFactoryMap with its dependencies from the application
 * component; each get() gives a new view model.
 */
public final class ViewModelProviderFactory implements Provider<Object> {
    private final AppComponentImpl singletonComponent;
    private final int id;

    public ViewModelProviderFactory(AppComponentImpl singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
    }

    @Override
    public Object get() {
        switch (id) {
            case 2:
                return new PersonalAccountInfoViewModel(singletonComponent.accountRepository());
            default:
                throw new AssertionError(id);
        }
    }
}
