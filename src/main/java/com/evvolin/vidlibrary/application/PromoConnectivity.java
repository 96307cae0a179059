package com.evvolin.vidlibrary.application;

/**
 * The promo screen's check, the same as Connectivity.isConnected.
 */
public class PromoConnectivity extends Connectivity {
}
