package broadcast;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO;

import ui.ItemAdapter;
import ui.ItemClickListener;

/**
 * One message of the broadcast history list: coloured bar, type, title, text and time; a click
 * hands the message to the list's click listener.
 */
public final class BroadcastMessageViewHolder extends RecyclerView.ViewHolder {
    public final View colorBar;
    public final TextView typeView;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView dateView;

    public BroadcastMessageViewHolder(ItemAdapter adapter, View view) {
        super(view);
        colorBar = view.findViewById(R.id.broadcastColorBar);
        typeView = view.findViewById(R.id.broadcastType);
        titleView = view.findViewById(R.id.broadcastTitle);
        messageView = view.findViewById(R.id.broadcastMessage);
        dateView = view.findViewById(R.id.broadcastDate);
        view.setOnClickListener(new ItemClickListener(this, 7, adapter));
    }

    /** The name of a message type, also the title of a message that has none. */
    public static String typeLabel(BroadcastMessageDTO.MessageType type) {
        switch (type) {
            case WARNING:
                return "Предупреждение";
            case ERROR:
                return "Ошибка";
            case SUCCESS:
                return "Успешно";
            case PROMO:
                return "Акция";
            default:
                return "Информация";
        }
    }
}
