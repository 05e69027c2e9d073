/*
 * Plain enum of three values; no fields, methods or attached data.
 */
package com.ixvoro.iptv.framework.domain.model.dto.alterex;

public enum VodProgressSource {
    VOD,
    START,
    REZKA,
}
