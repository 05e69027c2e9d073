/*
 * Three data-free constants with no fields or methods.
 */
package com.ixvoro.iptv.framework.util.player;

public enum ChannelNumberInputPolicy$StepAction {
        STEP,

        STEP_FROM_NUMBER,

        CANCEL_AND_STEP,
    }
