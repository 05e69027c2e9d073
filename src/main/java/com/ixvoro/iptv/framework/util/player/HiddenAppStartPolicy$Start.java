/*
 * Nine reasons, each carrying a Russian label; the single constructor takes only the label.
 */
package com.ixvoro.iptv.framework.util.player;

/**
 * Причина скрытого старта воспроизведения.
 */
    public enum HiddenAppStartPolicy$Start {
        RECONNECT("переподключение"),
        ACCESS_DENIED_RETRY("повтор после 403"),
        CHANNEL_SWITCH("переключение канала"),
        FORCE_START("принудительный старт"),
        CONTAINER_RETRY("пересборка контейнера"),
        DECODER_RECOVERY("переподготовка декодера"),
        SOFTWARE_DECODER("переход на программный декодер"),
        BEHIND_LIVE_WINDOW("прыжок на живой край"),
        MEDIA_SOURCE_SWITCH("перезапуск источника"),
        /**
         * The lone semicolon ends the constant list so that the fields and the constructor can
         * follow.
         */
        ;

        /** Русская метка причины. */
        public final String label;
        /**
         * The constructor sets this to false, so every one of the nine reasons has autoStart
         * false.
         */
        public final boolean autoStart;

        HiddenAppStartPolicy$Start(String label) {
            this.label = label;
            this.autoStart = false;
        }
    }
