package lists;

import android.view.View;

import tv.guide.adapters.ArchiveAdapter;
import tv.guide.adapters.DateAdapter;

/**
 * Click listener for the TV guide rows. Kind 3: a date row (the date is chosen, the programmes
 * take over). Kind 4: a programme row (the selected programme is played).
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3:
                ((DateAdapter) this.owner).onLeft.invoke();
                return;
            default:
                ((ArchiveAdapter) this.owner).onBack.invoke();
                return;
        }
    }
}
