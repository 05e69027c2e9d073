package app.alterex.showselect;

import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Empty entry point installed in the fragment component. ShowSelectFragmentHiltBase casts its
 * component to this type on attach.
 */
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = AlterexShowSelectFragment.class)
public interface ShowSelectFragmentEntryPoint {
}
