/*
 * RecyclerView adapter that serves three kinds of list from one class, chosen by the kind field:
 * settings entries (0), series seasons (1) and broadcast messages (any other value, including the
 * default 2). The same kind picks the row layout and holder in onCreateViewHolder and the cast and
 * binding in onBindViewHolder, so items must hold objects of the matching type. Row clicks go
 * through ItemClickListener, which receives either this adapter or its clickListener depending on
 * the kind.
 */
package ui;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import broadcast.BroadcastMessageViewHolder;

import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

import settings.dto.SettingsListItem;

import app.movie.list.SeasonHolder;

public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback for row clicks; it is null after the no-argument constructor until a caller assigns
     * it.
     */
    public Function1 clickListener;
    public final List<Object> items;
    public final int kind;

    /**
     * Broadcast-message mode with an empty mutable list; clickListener starts null.
     */
    public ItemAdapter() {
        this.kind = 2;
        this.items = new ArrayList();
    }

    /**
     * Both branches store the same list and listener, so only kind decides later behaviour; a null
     * list is rejected.
     */
    public ItemAdapter(List list, Function1 clickListener, int i) {
        this.kind = i;
        if (i != 1) {
            Intrinsics.checkNotNullParameter(list, "items");
            this.items = list;
            this.clickListener = clickListener;
            return;
        }
        Intrinsics.checkNotNullParameter(list, "items");
        this.items = list;
        this.clickListener = clickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Every kind returns the list size, so the count follows items directly.
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each kind inflates its own layout without attaching it to the parent, because
        // RecyclerView attaches rows itself.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131624163, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "view");
                return new ItemViewHolder(this, inflate);
            case 1:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(2131624157, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(inflate2, "view");
                return new SeasonHolder(inflate2);
            default:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                View inflate3 = LayoutInflater.from(viewGroup.getContext()).inflate(2131623967, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(inflate3, "view");
                return new BroadcastMessageViewHolder(this, inflate3);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int i2;
        int i3 = this.kind;
        List<Object> list = this.items;
        switch (i3) {
            case 0:
                // The casts rely on onCreateViewHolder having built the holder for the same kind;
                // an item of the wrong type throws ClassCastException.
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
                SettingsListItem settingsListItem = (SettingsListItem) list.get(i);
                Intrinsics.checkNotNullParameter(settingsListItem, "item");
                itemViewHolder.imageView.setImageResource(settingsListItem.icon);
                itemViewHolder.titleView.setText(settingsListItem.title);
                // The listener holds the holder's adapter, not a captured callback, so its
                // clickListener is read at click time.
                itemViewHolder.itemView.setOnClickListener(new ItemClickListener(itemViewHolder.adapter, 0, settingsListItem));
                return;
            case 1:
                SeasonHolder seasonHolder = (SeasonHolder) viewHolder;
                Intrinsics.checkNotNullParameter(seasonHolder, "holder");
                AlterexSeasonDTO alterexSeasonDTO = (AlterexSeasonDTO) list.get(i);
                // Unlike settings rows, season rows capture the current clickListener at bind
                // time, and it must be non-null or binding throws.
                Function1 seasonClickListener = this.clickListener;
                Intrinsics.checkNotNullParameter(alterexSeasonDTO, "season");
                Intrinsics.checkNotNullParameter(seasonClickListener, "clickListener");
                seasonHolder.itemView.setOnClickListener(new ItemClickListener(seasonClickListener, 5, alterexSeasonDTO));
                seasonHolder.seasonNumber.setText(alterexSeasonDTO.getNumber() + " СЕЗОН");
                seasonHolder.seriesAmount.setText(alterexSeasonDTO.getEpisodeCount() + " серий");
                return;
            default:
                BroadcastMessageViewHolder messageHolder = (BroadcastMessageViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(messageHolder, "holder");
                BroadcastMessageDTO broadcastMessageDTO = (BroadcastMessageDTO) list.get(i);
                Intrinsics.checkNotNullParameter(broadcastMessageDTO, "message");
                String title = broadcastMessageDTO.getTitle();
                // An empty title falls back to the type label, so the same label can then appear
                // in both the title and the type views.
                if (title.length() == 0) {
                    title = BroadcastMessageViewHolder.typeLabel(broadcastMessageDTO.getType());
                }
                messageHolder.titleView.setText(title);
                messageHolder.messageView.setText(broadcastMessageDTO.getMessage());
                // createdAt is taken as epoch milliseconds and formatted in the device locale and
                // time zone; a new formatter on each bind avoids sharing SimpleDateFormat state.
                messageHolder.dateView.setText(new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(new Date(broadcastMessageDTO.getCreatedAt())));
                String typeLabel = BroadcastMessageViewHolder.typeLabel(broadcastMessageDTO.getType());
                TextView textView = messageHolder.typeView;
                textView.setText(typeLabel);
                // One accent colour per message type; a type with no branch throws
                // NoWhenBranchMatchedException rather than binding a row without colour.
                switch (broadcastMessageDTO.getType()) {
                    case INFO:
                        i2 = Color.parseColor("#4A90D9");
                        break;
                    case SUCCESS:
                        i2 = Color.parseColor("#7ED321");
                        break;
                    case WARNING:
                        i2 = Color.parseColor("#F5A623");
                        break;
                    case ERROR:
                        i2 = Color.parseColor("#D0021B");
                        break;
                    case PROMO:
                        i2 = Color.parseColor("#9013FE");
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                messageHolder.colorBar.setBackgroundColor(i2);
                // Badge background: shape 0 is a rectangle with 4 dp corners, so a density of 2.0
                // gives an 8 px radius.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(0);
                gradientDrawable.setCornerRadius(messageHolder.itemView.getContext().getResources().getDisplayMetrics().density * 4.0f);
                // The fill reuses the accent RGB at alpha 60 of 255, about 24% opacity, so INFO
                // gives argb(60, 74, 144, 217) behind text drawn in the full colour.
                gradientDrawable.setColor(Color.argb(60, Color.red(i2), Color.green(i2), Color.blue(i2)));
                textView.setBackground(gradientDrawable);
                textView.setTextColor(i2);
                return;
        }
    }
}
