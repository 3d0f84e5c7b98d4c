package com.google.ads.mediation;

/**
 * Stand-in for the ad SDK's mediation request (no registry serves that SDK).
 */
public class MediationAdRequest {
}
