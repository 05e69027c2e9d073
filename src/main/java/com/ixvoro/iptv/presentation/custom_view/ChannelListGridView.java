package com.ixvoro.iptv.presentation.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;

import com.ixvoro.iptv.framework.util.logging.AppLogLevel;

import java.lang.reflect.Field;

import logging.AppLogger;
/**
 * {@link VerticalGridView} для списка каналов: при удалении дочерних view
 * снимает флаг удержания фокуса (бит 0 поля {@code BaseGridView.mPrivateFlag})
 * через рефлексию.
 */
public final class ChannelListGridView extends VerticalGridView {

    /**
     * Поле {@code BaseGridView.mPrivateFlag}; null, если поле недоступно
     * (тогда обход выключен).
     */
    public static final Field privateFlagField;

    static {
        // Looked up once per class load. Any failure, including a missing field or blocked access,
        // turns the workaround off instead of crashing.
        Field f;
        try {
            f = BaseGridView.class.getDeclaredField("mPrivateFlag");
            f.setAccessible(true);
        } catch (Throwable e) {
            f = null;
            AppLogger.log(AppLogLevel.WARN, "\u26a0\ufe0f ChannelListGridView: нет поля "
                            + BaseGridView.class.getSimpleName()
                            + ".mPrivateFlag — обход М5 (флаг удержания фокуса) выключен");
        }
        // Assigned once so the field can be final; null makes both remove overrides behave like
        // the base class.
        privateFlagField = f;
    }

    public ChannelListGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void removeView(@NonNull View view) {
        // Read before super so the value written back is the pre-removal state. Other bits changed
        // by the removal are reverted too, and only bit 0 ends up cleared.
        Integer preFlag = readPrivateFlag();
        super.removeView(view);
        // Возвращаем флаги, бывшие до удаления, без бита удержания фокуса.
        if (privateFlagField != null && preFlag != null) {
            try {
                privateFlagField.setInt(this, preFlag & ~1);
            } catch (Throwable ignored) {
                // обход не удался — оставляем как есть
            }
        }
    }

    @Override
    public void removeViewAt(int index) {
        // Same order as removeView: capture the flags first, then restore them with bit 0 cleared.
        Integer preFlag = readPrivateFlag();
        super.removeViewAt(index);
        if (privateFlagField != null && preFlag != null) {
            try {
                privateFlagField.setInt(this, preFlag & ~1);
            } catch (Throwable ignored) {
                // обход не удался — оставляем как есть
            }
        }
    }

    /**
     * Null when the field is unavailable or cannot be read; callers then leave the flags
     * untouched.
     */
    @Nullable
    public Integer readPrivateFlag() {
        if (privateFlagField == null) return null;
        try {
            return privateFlagField.getInt(this);
        } catch (Throwable e) {
            return null;
        }
    }

}
