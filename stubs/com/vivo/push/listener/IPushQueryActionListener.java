/* Stand-in for the vivo push SDK's com.vivo.push.listener.IPushQueryActionListener (see com.vivo.push.PushClient). */
package com.vivo.push.listener;

public interface IPushQueryActionListener extends IPushRequestListener<String, Integer> {
}
