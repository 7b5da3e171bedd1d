/*
 * Stand-in for the Heytap push SDK's com.heytap.msp.push.service.CompatibleDataMessageCallbackService, the
 * pass-through message service for the older ColorOS push (see DataMessageCallbackService).
 */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
