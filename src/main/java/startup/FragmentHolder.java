/*
 * Carries one StartupFragment reference, set at construction and exposed as a public final field.
 */
package startup;

import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;

public final class FragmentHolder {

    public final StartupFragment fragment;

    public FragmentHolder(StartupFragment fragment) {
        this.fragment = fragment;
    }
}
