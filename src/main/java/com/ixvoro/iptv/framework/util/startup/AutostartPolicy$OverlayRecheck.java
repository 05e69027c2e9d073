package com.ixvoro.iptv.framework.util.startup;

import java.util.Arrays;
import java.util.List;

/** Перепроверка разрешения «поверх окон» на загрузке. */
public enum AutostartPolicy$OverlayRecheck {
    /**
     * Steps without a delay get delayMillis 0 through the one-argument constructor.
     */
    NONE("none"),
    PENDING("pending"),
    /**
     * Delays count from the boot broadcast: 3000 ms and 8000 ms, so the two rechecks fire 5 s
     * apart.
     */
    AT_3S(3000L, "3s"),
    AT_8S(8000L, "8s"),
    DENIED("denied");

    public final String key;
    /** Задержка перепроверки от сигнала загрузки, мс. */
    public final long delayMillis;

    private AutostartPolicy$OverlayRecheck(long delayMillis, String key) {
        this.key = key;
        this.delayMillis = delayMillis;
    }

    /**
     * Only AT_3S and AT_8S go into delayedSteps; BootReceiver posts one task per entry.
     */
    private AutostartPolicy$OverlayRecheck(String key) {
        this(0L, key);
    }

    /** Шаги с отложенной перепроверкой. */
    public static final List<AutostartPolicy$OverlayRecheck> delayedSteps = Arrays.asList(AT_3S, AT_8S);
}
